/*
 * Stand-in for the PhotoView library's view, written for this app: an ImageView that layouts can
 * inflate. The app calls only ImageView members on it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike PhotoView, this never zooms.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
