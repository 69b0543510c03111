package app.guide.core;

import android.view.animation.Animation;

import app.guide.listener.GuideViewBinder;

/** One page of a guide: the layout it shows, how it is bound and animated, and whether any tap dismisses it. */
public class GuidePage {
    boolean everywhereCancelable = true;
    int layoutRes;
    GuideViewBinder viewBinder;
    Animation enterAnimation;
    Animation exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** With false only the page's own views (through GuideView.dismiss) close it. */
    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuidePage setViewBinder(GuideViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        return this;
    }

    public GuidePage setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }

    public GuidePage setExitAnimation(Animation exitAnimation) {
        this.exitAnimation = exitAnimation;
        return this;
    }
}
