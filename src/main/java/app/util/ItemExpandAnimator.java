package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemExpandAnimator {

    /**
     * It's recommended to stop the animation when the ViewHolder is recycled. The best way to
     * do this is to override {@link RecyclerView.Adapter#onViewRecycled(RecyclerView.ViewHolder)}
     * and make sure to end the animation for RecyclerView.ViewHolder passed in the onViewRecycled
     * callback.
     *
     * @param holder ViewHolder that you expect to expand its height.
     * @return An animator that will increase the item's height as much as it needs.
     */
    @NonNull
    public static Animator createExpandAnimator(@NonNull RecyclerView.ViewHolder holder) {
        // The parent's measured width bounds the new measurement, so a detached item cannot be
        // measured and this throws instead.
        final View mParent = (View) holder.itemView.getParent();
        if (mParent == null) {
            throw new IllegalStateException("Cannot animate the layout of a view that has no parent");
        }

        // The current height must be read before measure(), which overwrites it.
        final int startHeight = holder.itemView.getMeasuredHeight();
        // AT_MOST the parent width with an unspecified height yields the height the content wants.
        // For example, 120 px now and 300 px after a child becomes visible animates from 120 to
        // 300.
        holder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(mParent.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        final int endHeight = holder.itemView.getMeasuredHeight();

        final Animator animator = HeightAnimator.createHeightAnimator(
                holder.itemView, startHeight, endHeight);
        // Keeps the holder from being recycled while its height is animated.
        animator.addListener(new RecyclableToggleListener(holder));
        // Once animated to a fixed pixel height, the params go back to MATCH_PARENT by
        // WRAP_CONTENT so the item follows its content again. Cancelling also ends the animator,
        // so this runs then too.
        animator.addListener(new LayoutSizeRestoreListener(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return animator;
    }

    public static class LayoutSizeRestoreListener extends AnimatorListenerAdapter {
        private final View view;
        private final int width;
        private final int height;

        public LayoutSizeRestoreListener(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * Holds the holder non-recyclable from animation start until it is cancelled or ends.
     */
    public static class RecyclableToggleListener extends AnimatorListenerAdapter {

        private final RecyclerView.ViewHolder viewHolder;

        public RecyclableToggleListener(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            viewHolder.setIsRecyclable(true);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            viewHolder.setIsRecyclable(true);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            viewHolder.setIsRecyclable(false);
        }
    }

}
