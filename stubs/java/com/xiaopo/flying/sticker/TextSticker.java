/*
 * Stand-in for the com.xiaopo.flying.sticker library, written for this app from the way the app
 * calls it. It is not the library's code.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A sticker showing text. The text is laid out with a StaticLayout as wide as the sticker,
 * centred vertically and clipped to the sticker's bounds.
 */
public class TextSticker extends Sticker {

    public static final float DEFAULT_WIDTH_DP = 300f;
    public static final float DEFAULT_HEIGHT_DP = 150f;
    public static final float DEFAULT_TEXT_SIZE_SP = 24f;
    public static final float MIN_TEXT_SIZE_SP = 6f;
    public static final float MAX_TEXT_SIZE_SP = 96f;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final float minTextSize;
    private final float maxTextSize;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_WIDTH_DP, metrics));
        height = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT_DP, metrics));
        minTextSize = Math.max(1f, Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, metrics)));
        maxTextSize = Math.max(minTextSize, Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP, metrics)));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP, metrics));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        StaticLayout textLayout = getLayout();
        canvas.save();
        concatTransform(canvas);
        canvas.clipRect(0, 0, width, height);
        canvas.translate(0f, (height - textLayout.getHeight()) / 2f);
        textLayout.draw(canvas);
        canvas.restore();
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        layout = null;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment == null ? Layout.Alignment.ALIGN_NORMAL : alignment;
        layout = null;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        layout = null;
        return this;
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    /**
     * Sets the text size to the largest whole pixel size between the minimum and the maximum at
     * which the laid-out text is no taller than the sticker and no line is wider than it. If even
     * the minimum does not fit, the minimum is used.
     */
    public TextSticker resizeText() {
        int low = (int) minTextSize;
        int high = (int) maxTextSize;
        int best = low;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (fits(mid)) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // If even the minimum overflows, the text is left clipped; the library's resizeText ends
        // it with an ellipsis instead.
        textPaint.setTextSize(best);
        layout = null;
        return this;
    }

    private boolean fits(float textSize) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(textSize);
        StaticLayout candidate = createLayout(paint);
        if (candidate.getHeight() > height) {
            return false;
        }
        for (int i = 0; i < candidate.getLineCount(); i++) {
            if (candidate.getLineWidth(i) > width) {
                return false;
            }
        }
        return true;
    }

    private StaticLayout getLayout() {
        if (layout == null) {
            layout = createLayout(textPaint);
        }
        return layout;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout createLayout(TextPaint paint) {
        return new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
    }
}
