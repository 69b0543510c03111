package app.guide.listener;

import android.view.View;

import app.guide.core.GuideView;

/** Binds a guide page's inflated layout; the guide view dismisses the page. */
public interface GuideViewBinder {
    void bindView(View view, GuideView guideView);
}
