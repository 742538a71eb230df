/*
 * Stand-in for the com.xiaopo.flying.sticker library, written for this app from the way the app
 * calls it. It is not the library's code.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its children and lets the user select, drag, tap and
 * double-tap them, and use the corner icons of the selected (current) sticker.
 *
 * The view takes over a touch only when its down lands on an icon of the current sticker or on a
 * sticker. Any other touch is left to the children, and the current sticker is cleared.
 */
public class StickerView extends FrameLayout {

    /** Largest gap, in ms, between a tap's up and the next tap's down for a double tap. */
    public static final long DOUBLE_TAP_TIMEOUT = 300L;
    /** Radius of the corner icons, for drawing and for touches. */
    public static final float DEFAULT_ICON_RADIUS_DP = 18f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    public interface OnStickerOperationListener {

        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> waitingForSize = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private final float iconRadius;

    private Sticker currentSticker;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked;
    private boolean constrained;

    private int mode = MODE_NONE;
    private Sticker touchedSticker;
    private BitmapStickerIcon touchedIcon;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean secondTap;
    private Sticker lastTapSticker;
    private long lastTapUpTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        iconRadius = DEFAULT_ICON_RADIUS_DP * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1f, density));
        borderPaint.setColor(Color.GRAY);
    }

    // ---- stickers ----

    /**
     * Adds the sticker on top of the others, centred in the view (or, if the view has no size
     * yet, centred as soon as it gets one), and makes it the current sticker.
     */
    public StickerView addSticker(@NonNull Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            centre(sticker);
        } else {
            waitingForSize.add(sticker);
        }
        currentSticker = sticker;
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        return this;
    }

    /** Removes the sticker. Returns false if the view does not hold it. */
    public boolean remove(@Nullable Sticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        waitingForSize.remove(sticker);
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        if (lastTapSticker == sticker) {
            lastTapSticker = null;
        }
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
        return true;
    }

    /**
     * Puts the sticker in the place of the current sticker, with the current sticker's matrix and
     * flip, and makes it current. Passing the current sticker itself just redraws it. Returns
     * false if there is no current sticker or the given sticker is null.
     */
    public boolean replace(@Nullable Sticker sticker) {
        if (sticker == null || currentSticker == null) {
            return false;
        }
        if (sticker != currentSticker) {
            int index = stickers.indexOf(currentSticker);
            sticker.setMatrix(currentSticker.getMatrix());
            sticker.setFlippedHorizontally(currentSticker.isFlippedHorizontally());
            stickers.set(index, sticker);
            if (waitingForSize.remove(currentSticker)) {
                waitingForSize.add(sticker);
            }
            if (lastTapSticker == currentSticker) {
                lastTapSticker = null;
            }
            currentSticker = sticker;
        }
        invalidate();
        return true;
    }

    /** Mirrors the sticker left to right around its centre and reports it as flipped. */
    public void flip(@Nullable Sticker sticker) {
        if (sticker == null) {
            return;
        }
        sticker.flipHorizontally();
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(sticker);
        }
    }

    void notifyZoomFinished(@NonNull Sticker sticker) {
        invalidate();
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerZoomFinished(sticker);
        }
    }

    @Nullable
    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    // ---- settings ----

    public void setIcons(@NonNull List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** A locked view ignores touches and does not show the icons. */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    /** When constrained, a dragged sticker's centre is kept inside the view. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(
            @Nullable OnStickerOperationListener onStickerOperationListener) {
        this.onStickerOperationListener = onStickerOperationListener;
        return this;
    }

    // ---- layout and drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !waitingForSize.isEmpty()) {
            for (Sticker sticker : waitingForSize) {
                centre(sticker);
            }
            waitingForSize.clear();
            invalidate();
        }
    }

    private void centre(Sticker sticker) {
        Matrix matrix = sticker.getMatrix();
        // The sticker is only moved so its centre meets the view's centre and keeps its own size,
        // unlike the library, which also scales an added sticker down to fit within about half of
        // the view.
        matrix.reset();
        matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f,
                (getHeight() - sticker.getHeight()) / 2f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
        if (currentSticker != null && !locked) {
            float[] p = currentSticker.getMappedBoundPoints();
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
            placeIcons(currentSticker);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas);
            }
        }
    }

    /** Draws the stickers alone, in this view's coordinates, without the frame or the icons. */
    public void drawStickers(@NonNull Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    private void placeIcons(Sticker sticker) {
        float[] p = sticker.getMappedBoundPoints();
        for (BitmapStickerIcon icon : icons) {
            int index;
            switch (icon.getPosition()) {
                case BitmapStickerIcon.RIGHT_TOP:
                    index = 2;
                    break;
                case BitmapStickerIcon.LEFT_BOTOM:
                    index = 4;
                    break;
                case BitmapStickerIcon.RIGHT_BOTOM:
                    index = 6;
                    break;
                case BitmapStickerIcon.LEFT_TOP:
                default:
                    index = 0;
                    break;
            }
            icon.place(p[index], p[index + 1], iconRadius);
        }
    }

    // ---- touch ----

    @Nullable
    private BitmapStickerIcon findIconAt(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        placeIcons(currentSticker);
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    @Nullable
    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void clearCurrentSticker() {
        lastTapSticker = null;
        if (currentSticker != null) {
            currentSticker = null;
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            if (findIconAt(x, y) != null || findStickerAt(x, y) != null) {
                return true;
            }
            clearCurrentSticker();
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (handleDown(event)) {
                return true;
            }
            return super.onTouchEvent(event);
        }
        if (mode == MODE_NONE) {
            return super.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                touchedSticker = null;
                touchedIcon = null;
                break;
            // Other actions, including a second finger going down, fall through here and are
            // ignored, so two fingers neither zoom nor rotate a sticker in this stub, unlike the
            // library, which scales and rotates the touched sticker with a two-finger gesture.
            default:
                break;
        }
        return true;
    }

    private boolean handleDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        mode = MODE_NONE;
        touchedSticker = null;
        touchedIcon = null;

        BitmapStickerIcon icon = findIconAt(x, y);
        if (icon != null) {
            mode = MODE_ICON;
            touchedIcon = icon;
            lastTapSticker = null;
            if (icon.getIconEvent() != null) {
                icon.getIconEvent().onActionDown(this, event);
            }
            invalidate();
            return true;
        }

        Sticker sticker = findStickerAt(x, y);
        if (sticker == null) {
            clearCurrentSticker();
            return false;
        }
        mode = MODE_DRAG;
        touchedSticker = sticker;
        currentSticker = sticker;
        downMatrix.set(sticker.getMatrix());
        downX = x;
        downY = y;
        moved = false;
        long sinceLastTap = event.getDownTime() - lastTapUpTime;
        secondTap = sticker == lastTapSticker
                && sinceLastTap >= 0 && sinceLastTap <= DOUBLE_TAP_TIMEOUT;
        invalidate();
        return true;
    }

    private void handleMove(MotionEvent event) {
        if (mode == MODE_ICON) {
            if (touchedIcon.getIconEvent() != null) {
                touchedIcon.getIconEvent().onActionMove(this, event);
            }
            return;
        }
        if (touchedSticker == null || !stickers.contains(touchedSticker)) {
            return;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (!moved && dx * dx + dy * dy > touchSlop * touchSlop) {
            moved = true;
        }
        if (moved) {
            Matrix matrix = touchedSticker.getMatrix();
            matrix.set(downMatrix);
            matrix.postTranslate(dx, dy);
            if (constrained) {
                keepCentreInside(touchedSticker);
            }
            invalidate();
        }
    }

    private void keepCentreInside(Sticker sticker) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        PointF centre = sticker.getMappedCenterPoint();
        float x = Math.max(0f, Math.min(getWidth(), centre.x));
        float y = Math.max(0f, Math.min(getHeight(), centre.y));
        if (x != centre.x || y != centre.y) {
            sticker.getMatrix().postTranslate(x - centre.x, y - centre.y);
        }
    }

    private void handleUp(MotionEvent event) {
        if (mode == MODE_ICON) {
            BitmapStickerIcon icon = touchedIcon;
            mode = MODE_NONE;
            touchedIcon = null;
            if (icon.getIconEvent() != null) {
                icon.getIconEvent().onActionUp(this, event);
            }
            invalidate();
            return;
        }
        handleMove(event);
        Sticker sticker = touchedSticker;
        mode = MODE_NONE;
        touchedSticker = null;
        if (sticker == null || !stickers.contains(sticker)) {
            return;
        }
        if (moved) {
            lastTapSticker = null;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDragFinished(sticker);
            }
            return;
        }
        if (secondTap) {
            lastTapSticker = null;
        } else {
            lastTapSticker = sticker;
            lastTapUpTime = event.getEventTime();
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerClicked(sticker);
            if (secondTap) {
                onStickerOperationListener.onStickerDoubleTapped(sticker);
            }
        }
    }
}
