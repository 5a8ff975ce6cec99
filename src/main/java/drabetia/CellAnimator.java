package drabetia;

import android.view.View;
import android.view.animation.Animation;

/**
 * An animation running on one board cell, kept so the board can stop it when it is torn down.
 */
public class CellAnimator {

    private View view;
    private final Animation animation;

    public CellAnimator(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    public void start(Animation.AnimationListener listener) {
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public boolean isRunning() {
        return animation.hasStarted() && !animation.hasEnded();
    }

    public void cancel() {
        animation.setAnimationListener(null);
        animation.cancel();
    }

    public void reset() {
        animation.reset();
    }

    public void release() {
        if (view != null) {
            view.clearAnimation();
            view = null;
        }
    }
}
