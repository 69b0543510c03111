/*
 * Shows or hides a child view inside a RecyclerView item, either at once or by animating the
 * item's height through ItemExpandAnimator. On fade-in, the alpha is animated only after the
 * height change. When animating, the item must have a parent, since createExpandAnimator throws
 * IllegalStateException otherwise.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FadeHelper {

    public static void fadeOut(final RecyclerView.ViewHolder holder, final View view, boolean isAnim) {
        if (isAnim) {
            // Hiding first makes createExpandAnimator measure the item without this view, which
            // gives the collapsed target height. The view is then shown again so it stays visible
            // while the height shrinks.
            view.setVisibility(View.GONE);
            Animator animator = ItemExpandAnimator.createExpandAnimator(holder);
            view.setVisibility(View.VISIBLE);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(0.0f);
                }

                public void onAnimationCancel(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(0.0f);
                }
            });
            animator.start();
        } else {
            view.setVisibility(View.GONE);
            view.setAlpha(0.0f);
        }
    }

    public static void fadeIn(final RecyclerView.ViewHolder holder, final View view, boolean isAnim) {
        if (isAnim) {
            // Made visible before measuring so that the target height includes this view. Its
            // alpha only rises to 1 after the height animation ends, and the holder is kept
            // unrecyclable during that fade.
            view.setVisibility(View.VISIBLE);
            Animator animator = ItemExpandAnimator.createExpandAnimator(holder);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f);
                    alphaAnimation.addListener(new ItemExpandAnimator.RecyclableToggleListener(holder));
                    alphaAnimation.start();
                }
            });
            animator.start();
        } else {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1.0f);
        }
    }
}
