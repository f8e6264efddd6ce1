/*
 * Static helpers that load an animation resource with the view's own context and start it on that
 * view; the bounce helper also sets a BounceInterpolator before starting.
 */
package base.eng.vnexpress.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import base.eng.vnexpress.R;

public class AnimationManager {

    public static void startFadeInAnimation(View view) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
        view.startAnimation(fadeInAnimation);
    }

    public static void startFadeOutAnimation(View view) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out);
        view.startAnimation(fadeOutAnimation);
    }

    public static void startBounceAnimation(View view) {
        Animation bouncingAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.bounce);
        // With amplitude 0.2 the wobble fades fast: by time 1 the envelope is e^-5, about 0.007.
        BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
        bouncingAnimation.setInterpolator(interpolator);
        view.startAnimation(bouncingAnimation);
    }
}
