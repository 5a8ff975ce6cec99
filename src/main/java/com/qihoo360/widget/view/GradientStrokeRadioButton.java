package com.qihoo360.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.elvotro.crazyidiom.R;

/**
 * A blank of the word games: a radio button whose character is drawn with an outline. index is
 * the blank's position, drawImg marks the blank that carries the red packet, the answer state
 * colours the character right or wrong, and checkedChange marks a check that came from a tap, so
 * the tap's click handler does not toggle it once more.
 */
public class GradientStrokeRadioButton extends AppCompatRadioButton {

    private int index;
    private boolean drawImg;
    private boolean checkedChange;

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

    public void setCheckedChange(boolean checkedChange) {
        this.checkedChange = checkedChange;
    }

    public boolean isCheckedChange() {
        return checkedChange;
    }

    /**
     * The blank's background, the character back in its plain colour. The guess game passes the
     * drawable for the blank's state; the eliminate game passes the blank's index, which picks the
     * plain background for its place in its idiom of four: first, middle or last.
     */
    public void setSelector(int selector) {
        if (selector >= 0 && selector < 0x01000000) {
            int place = selector % 4;
            setBackgroundResource(place == 0 ? R.drawable.bg_blank_left
                    : place == 3 ? R.drawable.bg_blank_right : R.drawable.bg_blank_center);
        } else {
            setBackgroundResource(selector);
        }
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

    /**
     * The background of a checked idiom: right or wrong.
     */
    public void showResult(boolean correct, int index) {
        setBackgroundResource(correct ? R.drawable.bg_blank_correct : R.drawable.bg_blank_wrong);
    }

    /**
     * A short pop, one blank after the other by their place in the idiom.
     */
    public void playCorrectAnimation(int order) {
        ScaleAnimation pop = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(150);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        pop.setStartOffset(order * 100L);
        startAnimation(pop);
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
