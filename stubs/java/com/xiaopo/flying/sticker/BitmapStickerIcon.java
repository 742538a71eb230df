/*
 * Stand-in for the com.xiaopo.flying.sticker library, written for this app from the way the app
 * calls it. It is not the library's code.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon shown at one corner of the current sticker. Touching it runs its
 * {@link StickerIconEvent}. The {@link StickerView} places the icon: its centre is the
 * sticker's transformed corner and its size is the view's icon radius.
 */
public class BitmapStickerIcon {

    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTOM = 2;
    public static final int RIGHT_BOTOM = 3;

    private final Drawable drawable;
    private final int position;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;
    private float iconRadius;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    /** One of LEFT_TOP, RIGHT_TOP, LEFT_BOTOM, RIGHT_BOTOM. */
    public int getPosition() {
        return position;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void place(float centerX, float centerY, float radius) {
        x = centerX;
        y = centerY;
        iconRadius = radius;
    }

    /** Whether the point lies within the icon's radius of its centre. */
    public boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= iconRadius * iconRadius;
    }

    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(Math.round(x - iconRadius), Math.round(y - iconRadius),
                Math.round(x + iconRadius), Math.round(y + iconRadius));
        drawable.draw(canvas);
    }
}
