package app.ads;

import app.api.ResultCallback;

/**
 * The task tab's server calls: check-in, its state, the banners, a banner click and the categories.
 */
public interface ActivityTracker {

    void loadSettings(ResultCallback callback);

    void reportSituation(ResultCallback callback);

    void loadConfig(ResultCallback callback);

    void reportBannerAction(int bannerId, int action, ResultCallback callback);

    void reportMediaSource(ResultCallback callback);
}
