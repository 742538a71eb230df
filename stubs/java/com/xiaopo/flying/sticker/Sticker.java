/*
 * Stand-in for the com.xiaopo.flying.sticker library, written for this app from the way the app
 * calls it. It is not the library's code.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * An item drawn on a {@link StickerView}. The sticker's own coordinates run from (0, 0) to
 * (getWidth(), getHeight()); its matrix maps them to the coordinates of the view.
 *
 * A horizontal flip is kept as a flag and applied to the content when drawing, so the matrix,
 * the bounds and the corner positions do not change when the sticker is flipped.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the sticker on the canvas of the view. Implementations call
     * {@link #concatTransform(Canvas)} and then draw inside (0, 0, getWidth(), getHeight()).
     */
    public abstract void draw(Canvas canvas);

    /** Applies the sticker's matrix and its flip to the canvas. */
    protected void concatTransform(Canvas canvas) {
        canvas.concat(matrix);
        if (flippedHorizontally) {
            // Only this flag mirrors the drawing here; the library's StickerView.flip also mirrors
            // the sticker's matrix around its centre.
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
    }

    /** The sticker's matrix itself (not a copy); changes to it move the sticker. */
    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix newMatrix) {
        matrix.set(newMatrix);
        return this;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public Sticker setFlippedHorizontally(boolean flipped) {
        flippedHorizontally = flipped;
        return this;
    }

    /** Mirrors the sticker left to right around its centre. Calling it twice undoes it. */
    public Sticker flipHorizontally() {
        flippedHorizontally = !flippedHorizontally;
        return this;
    }

    /**
     * The four corners in view coordinates: left-top, right-top, left-bottom, right-bottom,
     * as x, y pairs (8 values).
     */
    public float[] getMappedBoundPoints() {
        float w = getWidth();
        float h = getHeight();
        float[] points = {0f, 0f, w, 0f, 0f, h, w, h};
        matrix.mapPoints(points);
        return points;
    }

    /** The smallest rectangle in view coordinates that holds the sticker. */
    public RectF getMappedBound() {
        RectF bound = new RectF(0f, 0f, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }

    public PointF getMappedCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** Whether the point, in view coordinates, lies on the sticker (edges included). */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0f && point[0] <= getWidth()
                && point[1] >= 0f && point[1] <= getHeight();
    }
}
