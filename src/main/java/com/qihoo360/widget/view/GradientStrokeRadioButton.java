package com.qihoo360.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A blank of the word games: a radio button whose character is drawn with an outline. index is
 * the blank's position, drawImg marks the blank that carries the red packet, and the answer state
 * colours the character right or wrong.
 */
public class GradientStrokeRadioButton extends AppCompatRadioButton {

    private int index;
    private boolean drawImg;

    public GradientStrokeRadioButton(Context context) {
        this(context, null);
    }

    public GradientStrokeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFilled() {
        return !TextUtils.isEmpty(getText());
    }

    /** The blank's background for its state; the character goes back to its plain colour. */
    public void setSelector(int drawableRes) {
        setBackgroundResource(drawableRes);
        setTextColor(Color.BLACK);
    }

    public void setDrawImg(boolean drawImg) {
        this.drawImg = drawImg;
    }

    public boolean isRedPacket() {
        return drawImg;
    }

    public void setAnswerState(boolean right) {
        setTextColor(right ? Color.rgb(0x2E, 0x9E, 0x44) : Color.RED);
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
