/*
 * Maps animation progress to a damped cosine that starts at 0, overshoots and oscillates around 1.
 */
package base.eng.vnexpress.anim;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public BounceInterpolator(double amplitude, double frequency) {
        this.mAmplitude = amplitude;
        this.mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 this is -1·1·cos 0 + 1 = 0; amplitude sets decay speed and frequency the
        // oscillation rate.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
