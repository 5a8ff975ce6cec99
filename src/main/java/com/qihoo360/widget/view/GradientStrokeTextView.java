package com.qihoo360.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with an outline. drawImg marks a view that carries an image
 * beside its text (the solitaire's red packet cell).
 */
@SuppressLint("AppCompatCustomView")
public class GradientStrokeTextView extends TextView {

    private boolean drawImg;

    public GradientStrokeTextView(Context context) {
        this(context, null);
    }

    public GradientStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawImg(boolean drawImg) {
        this.drawImg = drawImg;
    }

    public boolean isDrawImg() {
        return drawImg;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, then the fill over it.
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }
}
