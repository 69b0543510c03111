/*
 * ScrollView that checks its vertical scroll offset on each scroll change and calls its listener
 * on reaching the top or the bottom of its first child.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that tells its listener when the content reaches the bottom or comes back to the top.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    private ScrollChangedListener mListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null || getChildCount() == 0) {
            return;
        }
        if (t == 0) {
            mListener.onScrolledToTop();
        } else if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            mListener.onScrolledToBottom();
        }
    }
}
