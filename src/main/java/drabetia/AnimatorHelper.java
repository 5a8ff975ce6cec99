package drabetia;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 动画帮助类。
 */
public class AnimatorHelper {
    private static final TimeInterpolator defaultInterpolator = new LinearInterpolator();
    @SuppressLint("StaticFieldLeak")
    private static volatile AnimatorHelper instance = null;
    private ListenerHolder listeners;
    private long startDelay;
    private TimeInterpolator interpolator;
    private int duration;          // 动画时长（默认1000）
    private int repeatCount;          // 动画重复次数
    private View target;
    private AnimatorSet.Builder builder;
    private AnimatorSet animatorSet;
    private long totalDelay = 0;            // 总延时
    private int totalDuration = -1;         // 总时长
    private ObjectAnimator animator;

    public AnimatorHelper() {
        this.listeners = new ListenerHolder();
        duration = 1000;
        repeatCount = 0;
    }

    /**
     * 获取{@link AnimatorHelper}实例。获取到的实例已重置所有状态。
     * @return {@link AnimatorHelper}实例。
     */
    public static AnimatorHelper getInstance() {
        if (null == instance) {
            synchronized(AnimatorHelper.class) {
                if (null == instance) {
                    instance = new AnimatorHelper();
                }
            }
        }
        // Runs on every call, not just on creation. It resets only the set and its totals.
        // Per-animator settings are reset by applyToAnimator.
        resetState();
        return instance;
    }

    /**
     * 重置动画集合总时长。
     * @param totalDuration 时长。
     * @return {@link AnimatorHelper}
     */
    public AnimatorHelper setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
        return this;
    }

    /**
     * 重置 {@code AnimatorHelper} 实例状态。
     *
     * 在获取{@link AnimatorHelper}实例时调用。
     */
    private static void resetState() {
        instance.animatorSet = new AnimatorSet();
        instance.totalDuration = -1;
        instance.totalDelay = 0;
    }

    /**
     * 设置动画监听器。包括动画的开始、结束、取消等事件。
     * @param listener {@link Animator.AnimatorListener}对象
     * @return {@link AnimatorHelper}
     */
    public AnimatorHelper setListener(Animator.AnimatorListener listener) {
        this.listeners.animatorListener = listener;
        return this;
    }

    /**
     * 释放所有的引用。
     */
    public void release() {
        // Keeps animatorSet, so a started set keeps running.
        listeners.clear();
        if (null != animator) {
            animator = null;
        }
    }

    /**
     * 动画重复次数。默认为0。
     * @param repeatCount 重复次数（≥-1）
     * @return {@link AnimatorHelper}
     */
    public AnimatorHelper setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    /**
     * 把一些设置维护到{@link android.animation.Animator}对象中。
     *
     * 该方法用来将插值器、时长、监听器等设置信息维护到Animator对象中。
     * 在再获取到一个{@code Animator}实例前就应该调用它。
     * {@code start()}会自动调用该方法。
     */
    @SuppressLint("NewApi")
    public void applyToAnimator() {
        // Settings made since the last flush go to the current animator. Use play(a), then a's
        // setters, then with(b), then b's setters, then start(). Settings made before play(a) also
        // reach a. Listeners are added, not replaced.
        if (null != animator) {
            animator.setStartDelay(startDelay);
            if (null != listeners.animatorListener) {
                animator.addListener(listeners.animatorListener);
            }
            if (null != listeners.updateListener) {
                animator.addUpdateListener(listeners.updateListener);
            }
            if (null != listeners.pauseListener) {
                animator.addPauseListener(listeners.pauseListener);
            }
            if (null != target) {
                animator.setTarget(target);
            }
            // No interpolator set means linear.
            animator.setInterpolator((null == interpolator) ? defaultInterpolator : interpolator);
            animator.setDuration(duration);
            animator.setRepeatCount(repeatCount);
        }

        // Defaults are restored after every flush, so settings never carry over to the next
        // animator.
        duration = 1000;
        repeatCount = 0;
        interpolator = null;
        listeners.clear();
        startDelay = 0;
    }

    /**
     * 设置比例动画对象。
     * <p>
     * 通常不需要显式调用动画对象的{@code start()}，而是调用动画集合{@code start()}。
     * </p>
     * @see #with
     * @see #start()
     * @param animator {@link android.animation.ObjectAnimator}动画对象。
     * @return {@link AnimatorHelper}
     */
    public AnimatorHelper play(ObjectAnimator animator) {
        this.animator = animator;
        // play must come before with, because with() needs this builder.
        builder = animatorSet.play(animator);
        return this;
    }

    /**
     * 将动画对象作为动画集合的一部分一起执行。
     * @param animator {@link android.animation.Animator}动画对象。
     * @return {@link AnimatorHelper}
     */
    public AnimatorHelper with(ObjectAnimator animator) {
        // Flushes pending settings into the previous animator before switching to the new one.
        applyToAnimator();

        this.animator = animator;
        builder.with(animator);

        return this;
    }

    /**
     * A fresh builder: play(a), its settings, with(b), its settings, then build().
     */
    public static AnimatorHelper create() {
        return getInstance();
    }

    /** As setRepeatCount, for the animator added last. */
    public AnimatorHelper repeatCount(int repeatCount) {
        return setRepeatCount(repeatCount);
    }

    /** The duration of the animator added last, in ms. */
    public AnimatorHelper duration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The set as start() makes it, not started.
     */
    public AnimatorSet build() {
        applyToAnimator();
        animatorSet.setStartDelay(totalDelay);
        if (totalDuration > 0) {
            animatorSet.setDuration(totalDuration);
        }
        return animatorSet;
    }

    /**
     * 设置插值器。
     *
     * 如果要设置插值器，一定要在下一个动画对象被维护前调用。
     * @param interpolator 插值器。
     * @return {@link AnimatorHelper}
     */
    public AnimatorHelper setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * 开始动画集合。请注意，在访问动画对象前必须调用{@link #applyToAnimator()}
     * 把相关设置信息维护到动画对象中（每次调用比例动画对象{@link #play(ObjectAnimator)}
     * {@link #with(ObjectAnimator)}方法时，会自动调用{@link #applyToAnimator()}）。
     * @return{@link android.animation.AnimatorSet}
     */
    public AnimatorSet start() {
        // Flushes settings for the last animator added.
        applyToAnimator();

        if (null != animatorSet) {
            animatorSet.setStartDelay(totalDelay);
            // A positive total overrides every child's duration. The default -1 keeps each child's
            // own.
            if (totalDuration > 0) {
                animatorSet.setDuration(totalDuration);
            }
            animatorSet.start();
        }	

        return animatorSet;
    }

    /**
     * 用作为维护所有的动画监听器。
     */
    public static class ListenerHolder {

        private Animator.AnimatorListener animatorListener;
        private ValueAnimator.AnimatorUpdateListener updateListener;
        private Animator.AnimatorPauseListener pauseListener;

        /**
         * 清空所有的引用
         */
        public void clear() {
            animatorListener = null;
            updateListener = null;
            pauseListener = null;
        }
    }
}
