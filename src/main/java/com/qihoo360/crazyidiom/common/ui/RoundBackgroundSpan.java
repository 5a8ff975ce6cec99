/*
 * Draws a span of text on a rounded colored pill in place of the normal glyphs. getSize reserves
 * the text width plus 20 dp. draw fills a rectangle of that width, inset 1 px at top and bottom,
 * with 15 dp corners, then writes the text 8 dp in from the left in its own color and restores the
 * paint's original color.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DisplayUtils;

public class RoundBackgroundSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;

    public RoundBackgroundSpan(int backgroundColor, int textColor) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics are left untouched, so the span does not change the line height; with
        // 100 px of text at density 2 the span takes 140 px.
        return (int) ((int) paint.measureText(text, start, end) + DisplayUtils.dpToPx(ContextHolder.get(), 20));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(backgroundColor);
        RectF rect = new RectF(x, top + 1, (int) paint.measureText(text, start, end) + DisplayUtils.dpToPx(ContextHolder.get(), 20) + x, bottom - 1);
        canvas.drawRoundRect(rect, DisplayUtils.dpToPx(ContextHolder.get(), 15), DisplayUtils.dpToPx(ContextHolder.get(), 15), paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + DisplayUtils.dpToPx(ContextHolder.get(), 8), y, paint);
        paint.setColor(color);
    }
}
