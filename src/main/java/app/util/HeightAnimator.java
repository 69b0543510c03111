/*
 * Builds an unstarted animator that steps a view's layout height from one pixel value to another;
 * the caller has to start it.
 */
package app.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class HeightAnimator {

    public static Animator createHeightAnimator(View mView, int startHeight, int endHeight) {
        final ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.addUpdateListener(new HeightUpdateListener(mView));
        return animator;
    }

    public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;

        public HeightUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each frame writes the current int into the layout params and sets them back, which
            // requests a new layout. The view must already have layout params.
            layoutParams.height = (int) valueAnimator.getAnimatedValue();
            view.setLayoutParams(layoutParams);
        }
    }
}
