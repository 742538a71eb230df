/*
 * Stand-in for the com.xiaopo.flying.sticker library, written for this app from the way the app
 * calls it. It is not the library's code.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Mirrors the current sticker left to right when the icon is released. */
public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker current = stickerView.getCurrentSticker();
        if (current != null) {
            stickerView.flip(current);
        }
    }
}
