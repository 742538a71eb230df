/*
 * Subclasses FileProvider unchanged, giving the provider its own class name.
 */
package com.galmerix.photodesign.activity;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
