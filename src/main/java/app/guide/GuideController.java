/*
 * Collects pages and listeners through chained setters, and show() decides from a stored flag
 * whether the guide appears. Each show() builds a new GuideView from the collected pages and
 * listeners.
 */
package app.guide;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.guide.core.GuidePage;
import app.guide.core.GuideView;
import app.guide.listener.GuidePageListener;
import app.guide.listener.GuideShowListener;
import app.util.PrefsHelper;

/**
 * Builds a guide over an activity and shows it. Unless alwaysShow is set, a guide shows once per
 * label.
 */
public class GuideController {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    /**
     * The label becomes part of the key in the preferences. A null label gives the key
     * "guide_shown_null", which every unlabelled guide then shares.
     */
    private String label;
    private boolean alwaysShow;
    private GuideShowListener showListener;
    private GuidePageListener pageListener;

    private GuideController(Activity activity) {
        this.activity = activity;
    }

    public static GuideController with(Activity activity) {
        return new GuideController(activity);
    }

    public GuideController setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideController setShowListener(GuideShowListener showListener) {
        this.showListener = showListener;
        return this;
    }

    public GuideController setPageListener(GuidePageListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    public GuideController alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public GuideController addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        String key = "guide_shown_" + label;
        if (!alwaysShow && PrefsHelper.getInstance(activity).getBoolean(key)) {
            return;
        }
        // The flag is written before the view appears, so a guide that is left early still counts
        // as shown. It is also written when alwaysShow is set.
        PrefsHelper.getInstance(activity).putBoolean(key, true);
        // The pages list is passed as it is, so every page must be added before show() is called.
        new GuideView(activity, pages, showListener, pageListener).show();
    }
}
