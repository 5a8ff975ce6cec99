/*
 * An elastic ease-out curve: a sine of the given period, damped by 2^(-10t) and raised by 1. It
 * gives 0 at t=0 and overshoots slightly, for example about 1.00098 at t=1 with period 0.4.
 */
package drabetia;

import android.view.animation.Interpolator;

public class ElasticOutInterpolator implements Interpolator {
    private float period;

    public ElasticOutInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float t) {
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - period / 4) * (2 * Math.PI) / period) + 1);
    }
}
