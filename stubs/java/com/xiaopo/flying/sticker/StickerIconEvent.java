/*
 * Stand-in for the com.xiaopo.flying.sticker library, written for this app from the way the app
 * calls it. It is not the library's code.
 */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Action run by a {@link BitmapStickerIcon} while the user presses, drags and releases it.
 * The sticker the action applies to is {@link StickerView#getCurrentSticker()}.
 */
public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
