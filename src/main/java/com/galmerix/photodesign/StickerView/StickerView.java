/*
 * Holds one bitmap placed through a translation-only matrix and lets the user drag it. setBitmap
 * resets placement, and centre runs both there and in onSizeChanged, so the bitmap is centred
 * whichever comes last: the bitmap or a non-zero size. onDraw and onTouchEvent share getBounds,
 * the bitmap rectangle mapped by the matrix, so the frame, the delete circle and the hit tests all
 * follow drags. A down on the delete circle or on the bitmap reaches the listener, while a down
 * elsewhere returns false and gives up the gesture.
 */
package com.galmerix.photodesign.StickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the photo: added MATCH_PARENT, it draws its bitmap (centred at first), can be
 * dragged, and while in edit shows a frame and a delete corner, reading Del, at its top left.
 */
public class StickerView extends View {
    /**
     * Radius in pixels of the delete circle, used both to draw it and as the hit distance around
     * the bounds' top-left corner.
     */
    private static final float DELETE_RADIUS = 24;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * False until centre has applied the first translation; it stops later size changes from
     * re-centring, which would undo drags.
     */
    private boolean placed;
    private boolean inEdit;
    /**
     * Pointer position of the previous down or move; each move translates by the difference from
     * it.
     */
    private float lastX, lastY;
    /**
     * May be null; every call through it is guarded, so without a listener the view only drags.
     */
    private OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deleteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        deletePaint.setColor(Color.RED);
        deleteTextPaint.setColor(Color.WHITE);
        deleteTextPaint.setTextAlign(Paint.Align.CENTER);
        deleteTextPaint.setTextSize(20);
        deleteTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * A new bitmap resets placed, so it is centred again and any earlier drag is lost; if the view
     * has no size yet, centring waits for onSizeChanged.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        centre();
        invalidate();
    }

    /** Centres the bitmap once the view has a size; after that only dragging moves it. */
    private void centre() {
        if (!placed && bitmap != null && getWidth() > 0) {
            // Example: a 1080x1920 view and a 200x100 bitmap give a translation of (440, 910); the
            // float division keeps half pixels when a difference is odd.
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Needs a non-null bitmap, and both callers check that first. Because the matrix only
     * translates, the result is the bitmap's size moved by the total offset.
     */
    private RectF getBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            RectF bounds = getBounds();
            canvas.drawRect(bounds, framePaint);
            canvas.drawCircle(bounds.left, bounds.top, DELETE_RADIUS, deletePaint);
            // Ascent is negative, so subtracting half of ascent plus descent puts the text's
            // vertical middle on the corner, centring the label in the circle.
            canvas.drawText("Del", bounds.left,
                    bounds.top - (deleteTextPaint.ascent() + deleteTextPaint.descent()) / 2, deleteTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap no touch is taken, so touches go on to the views below.
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = getBounds();
                // The delete test comes before the bounds test because three quarters of the
                // circle lie outside the bitmap and would otherwise be passed through. The touch
                // is consumed even when there is no listener.
                if (inEdit && Math.hypot(event.getX() - bounds.left, event.getY() - bounds.top) <= DELETE_RADIUS) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (!bounds.contains(event.getX(), event.getY())) {
                    // Not on this sticker: the touch goes on to the views below.
                    return false;
                }
                // onEdit is sent only while the sticker is not in edit, and onTop on every
                // accepted down; this class never changes inEdit itself, only setInEdit does.
                if (operationListener != null) {
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    operationListener.onTop(this);
                }
                // Stored so that the first move measures from the down point.
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // postTranslate adds the step to the current offset, so a step of (+5, -3) moves
                // the bitmap, its frame and its delete corner by that much.
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
        }
        // Up, cancel and any other action are consumed without effect.
        return true;
    }

    /**
     * Calls out of the view: delete when the corner is hit, and edit and bring-to-top when the
     * bitmap itself is pressed.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
