package com.galmerix.photodesign.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class Utility {

    /**
     * Offers the picture at path through a share chooser, as a content URI of the app's
     * GenericFileProvider with read access granted. The type "All", the only one used, leaves the
     * choice among every app that takes an image.
     */
    public static void shareImageDialog(Context context, String path, String name, String type) {
        // The authority must match the provider declared for the app. A file outside its shared
        // paths makes getUriForFile throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app open the content URI without storage access of its own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // name becomes the chooser's title.
        context.startActivity(Intent.createChooser(share, name));
    }
}
