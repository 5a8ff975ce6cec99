package com.qihoo360.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with an outline. drawImg marks a view that carries an image
 * beside its text (the solitaire's red packet cell).
 */
@SuppressLint("AppCompatCustomView")
public class GradientStrokeTextView extends TextView {

    private boolean drawImg;
    private int strokeWidth = 1;
    // Top and bottom colours of the text and of its outline; unset (all 0) draws the text colour.
    private int textStartColor;
    private int textEndColor;
    private int strokeStartColor;
    private int strokeEndColor;
    private boolean gradientSet;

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

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    /**
     * The text runs from textStart (top) to textEnd (bottom), its outline from strokeStart to
     * strokeEnd; a transparent outline draws none.
     */
    public void setTextAndStrokeColors(int textStart, int textEnd, int strokeStart, int strokeEnd) {
        textStartColor = textStart;
        textEndColor = textEnd;
        strokeStartColor = strokeStart;
        strokeEndColor = strokeEnd;
        gradientSet = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, then the fill over it.
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (gradientSet) {
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (gradientSet) {
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), textStartColor, textEndColor, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
        paint.setShader(null);
    }
}
