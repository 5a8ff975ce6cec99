package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.elvotro.crazyidiom.R;
import com.qihoo360.widget.view.GradientStrokeTextView;

import drabetia.CellAnimator;

/**
 * One cell of the solitaire board: a character in wordText over the cell background. A blank
 * cell shows its selection; a placed character shows as placed, a locked one as done.
 */
public abstract class BaseWordView extends FrameLayout {

    protected final GradientStrokeTextView wordText;
    protected String currentWord;
    public CellAnimator animator;

    public BaseWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wordText = new GradientStrokeTextView(context);
        wordText.setGravity(Gravity.CENTER);
        wordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        wordText.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.word_padding_bottom));
        addView(wordText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshState();
    }

    public abstract boolean isFilled();

    public GradientStrokeTextView getWordView() {
        return wordText;
    }

    protected void setWord(String word) {
        currentWord = word;
        wordText.setText(word);
    }

    /**
     * A character placed by the player.
     */
    protected void onWordChanged(String word) {
        wordText.setBackgroundResource(R.drawable.bg_word_placed);
        wordText.setTextColor(0xFF674737);
        wordText.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Redraws an empty cell: no text, selected or blank background.
     */
    protected void refreshState() {
        if (isFilled()) {
            return;
        }
        currentWord = null;
        wordText.setText(null);
        wordText.setBackgroundResource(isSelected() ? R.drawable.bg_word_selected : R.drawable.bg_word_empty);
    }

    protected void showLockedState() {
        wordText.setBackgroundResource(R.drawable.bg_word_blank);
        wordText.setTextColor(0xFF674737);
        wordText.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Shakes the cell on a red background; the listener hears the end.
     */
    protected void playErrorAnimation(Animation.AnimationListener listener) {
        wordText.setBackgroundResource(R.drawable.bg_word_error);
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        animator = new CellAnimator(this, shake);
        animator.start(listener);
    }
}
