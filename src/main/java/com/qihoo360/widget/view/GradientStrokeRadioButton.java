package com.qihoo360.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.elvotro.crazyidiom.R;

/**
 * A blank of a word game: a radio button that holds one character. Its index is its place among
 * the blanks; checkedChange marks a check that came from a tap, so the tap's click handler does not
 * toggle it once more.
 */
public class GradientStrokeRadioButton extends AppCompatRadioButton {

    private int index;
    private boolean checkedChange;

    public GradientStrokeRadioButton(Context context) {
        super(context);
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
     * The blank's plain background for its place in its idiom of four: first, middle or last.
     */
    public void setSelector(int index) {
        int place = index % 4;
        setBackgroundResource(place == 0 ? R.drawable.bg_blank_left
                : place == 3 ? R.drawable.bg_blank_right : R.drawable.bg_blank_center);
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
}
