package app.guide.listener;

import app.guide.core.GuideView;

/** Told when a guide's overlay is added over the activity and when it is removed. */
public interface GuideShowListener {
    void onShowed(GuideView controller);

    void onRemoved(GuideView controller);
}
