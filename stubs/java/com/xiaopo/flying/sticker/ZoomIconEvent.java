/*
 * Stand-in for the com.xiaopo.flying.sticker library, written for this app from the way the app
 * calls it. It is not the library's code.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Scales the current sticker around its centre while the icon is dragged. The scale factor is
 * the distance from the centre to the touch point divided by that distance when the drag
 * started. The sticker is not rotated.
 */
public class ZoomIconEvent implements StickerIconEvent {

    /** The sticker is never scaled below this fraction of its own size. */
    public static final float MIN_SCALE = 0.1f;

    private final Matrix startMatrix = new Matrix();
    private Sticker sticker;
    private float centerX;
    private float centerY;
    private float startDistance;

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        sticker = stickerView.getCurrentSticker();
        if (sticker == null) {
            return;
        }
        startMatrix.set(sticker.getMatrix());
        PointF center = sticker.getMappedCenterPoint();
        centerX = center.x;
        centerY = center.y;
        startDistance = distanceToCenter(event);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (sticker == null || startDistance < 1f) {
            return;
        }
        float factor = distanceToCenter(event) / startDistance;
        float startScale = getScale(startMatrix);
        if (startScale > 0f && startScale * factor < MIN_SCALE) {
            factor = MIN_SCALE / startScale;
        }
        Matrix matrix = sticker.getMatrix();
        matrix.set(startMatrix);
        // Scales only; the library's ZoomIconEvent also rotates the sticker to follow the drag.
        matrix.postScale(factor, factor, centerX, centerY);
        stickerView.invalidate();
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (sticker == null) {
            return;
        }
        onActionMove(stickerView, event);
        Sticker zoomed = sticker;
        sticker = null;
        stickerView.notifyZoomFinished(zoomed);
    }

    private float distanceToCenter(MotionEvent event) {
        return (float) Math.hypot(event.getX() - centerX, event.getY() - centerY);
    }

    private static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
