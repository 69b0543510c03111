/*
 * Starts and returns an endless pulse that shrinks a view to 80% of its size and back; the caller
 * must cancel the returned set to stop it.
 */
package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class PulseAnimator {

    public static AnimatorSet createPulse(View mView) {
        ValueAnimator pulseAnimatorX = ObjectAnimator.ofFloat(mView, "scaleX", 1.0f, 0.8f);
        ValueAnimator pulseAnimatorY = ObjectAnimator.ofFloat(mView, "scaleY", 1.0f, 0.8f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(pulseAnimatorX, pulseAnimatorY);
        set.setInterpolator(new LinearInterpolator());
        // The 1000 ms applies to each child, so one shrink plus regrow takes two seconds. Repeats
        // are set on the children because the set itself does not repeat.
        set.setDuration(1000);
        pulseAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        set.start();
        return set;
    }

}
