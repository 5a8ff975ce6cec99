/*
 * Displays a decimal number plus a postfix, either set at once or counted between two values with
 * a ValueAnimator. Both paths cancel any running animator, record the target in numEnd and render
 * through format. format applies the optional DecimalFormat pattern or falls back to a trimmed
 * plain string. Duration, pattern and postfix are read when the next number is shown, not applied
 * to the current text.
 */
package com.qihoo360.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * A text view showing a number followed by a postfix. The number is formatted with the big
 * decimal pattern when one is set (else shown as given); playNumberAnim counts from one number
 * to another over the duration when animation is enabled.
 */
public class AnimNumberView extends AppCompatTextView {

    private long duration = 300;
    private boolean enableAnim = true;
    private String bigDecimalPattern;
    private String postfixString = "";
    private ValueAnimator animator;
    /**
     * Holds the target of the last set or animation, even while frames still show intermediate
     * values.
     */
    private String numEnd;

    public AnimNumberView(Context context) {
        super(context);
    }

    public AnimNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setBigDecimalPattern(String pattern) {
        this.bigDecimalPattern = pattern;
    }

    public void setPostfixString(String postfix) {
        this.postfixString = postfix == null ? "" : postfix;
    }

    public void setNumberString(String number) {
        // Cancels a running animation first, else its later frames would overwrite this value; the
        // string must parse as a BigDecimal or the next line throws.
        cancelAnim();
        numEnd = number;
        setText(format(new BigDecimal(number)) + postfixString);
    }

    public void playNumberAnim(String from, String to) {
        cancelAnim();
        numEnd = to;
        final BigDecimal start = new BigDecimal(from);
        final BigDecimal end = new BigDecimal(to);
        // Disabled animation or equal values (1.0 and 1 compare equal) jump straight to the end
        // text.
        if (!enableAnim || start.compareTo(end) == 0) {
            setText(format(end) + postfixString);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // Uses the animator's interpolated fraction at the larger scale of the two ends. From
            // 1.5 to 3.25 the scale is 2, and fraction 0.5 gives 2.375, rounded HALF_UP to 2.38.
            // The last frame uses end exactly.
            BigDecimal value = fraction >= 1f ? end
                    : start.add(end.subtract(start).multiply(new BigDecimal(fraction)))
                            .setScale(Math.max(start.scale(), end.scale()), RoundingMode.HALF_UP);
            setText(format(value) + postfixString);
        });
        animator.start();
    }

    /**
     * The number last set or animated to, or null before any.
     */
    public String getNumEnd() {
        return numEnd;
    }

    private String format(BigDecimal value) {
        if (bigDecimalPattern != null) {
            return new DecimalFormat(bigDecimalPattern).format(value);
        }
        // Without a pattern, trailing zeros are dropped and plain notation avoids exponents: 3.50
        // shows as 3.5 and 100 as 100.
        return value.stripTrailingZeros().toPlainString();
    }

    private void cancelAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frames from updating the text once the view is detached.
        cancelAnim();
    }
}
