package app.guide.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.guide.listener.GuidePageListener;
import app.guide.listener.GuideShowListener;

/**
 * The overlay a guide draws over the activity's content: a dimmed layer holding the current page's
 * layout. It takes every touch, so the screen below can't be used while it shows.
 */
public class GuideView extends FrameLayout {
    private final Activity activity;
    private final List<GuidePage> pages;
    private final GuideShowListener showListener;
    private final GuidePageListener pageListener;
    private int current;
    private boolean dismissing;

    public GuideView(Activity activity, List<GuidePage> pages, GuideShowListener showListener, GuidePageListener pageListener) {
        super(activity);
        this.activity = activity;
        this.pages = pages;
        this.showListener = showListener;
        this.pageListener = pageListener;
        setBackgroundColor(0xB3000000);
        setOnClickListener(v -> {
            if (pages.get(current).everywhereCancelable) {
                dismiss();
            }
        });
    }

    /** Adds the overlay over the activity's content and shows the first page. */
    public void show() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (showListener != null) {
            showListener.onShowed(this);
        }
        showPage(0);
    }

    private void showPage(int index) {
        current = index;
        dismissing = false;
        GuidePage page = pages.get(index);
        removeAllViews();
        clearAnimation();
        View view = LayoutInflater.from(activity).inflate(page.layoutRes, this, false);
        addView(view);
        if (page.viewBinder != null) {
            page.viewBinder.bindView(view, this);
        }
        if (page.enterAnimation != null) {
            startAnimation(page.enterAnimation);
        }
        if (pageListener != null) {
            pageListener.onPageChanged(index);
        }
    }

    /** Closes the current page after its exit animation: the next page shows, or after the last the overlay goes. */
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        GuidePage page = pages.get(current);
        long delay = 0;
        if (page.exitAnimation != null) {
            startAnimation(page.exitAnimation);
            delay = page.exitAnimation.getDuration();
        }
        postDelayed(() -> {
            if (current + 1 < pages.size()) {
                showPage(current + 1);
                return;
            }
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            if (showListener != null) {
                showListener.onRemoved(this);
            }
        }, delay);
    }
}
