/*
 * Paints a translucent black layer over the whole view, leaving the target rect clear: with the
 * even-odd fill rule the area inside both rectangles is left unpainted.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The new-user guide's mask: dims the screen except the target's rect.
 */
public class GuideView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF targetRectF = new RectF();

    public GuideView(Context context) {
        super(context);
        paint.setColor(Color.argb(0xB0, 0, 0, 0));
        // Clickable, so touches anywhere on the view, hole included, stop here.
        setClickable(true);
    }

    public void setTargetRectF(RectF rectF) {
        // The RectF is kept by reference and read in this view's coordinates.
        targetRectF = rectF;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(targetRectF, Path.Direction.CW);
        canvas.drawPath(mask, paint);
    }
}
