package app.ads;

import app.api.ApiClient;
import app.api.actions.BannerActionApiImpl;
import app.api.ResultCallback;
import task.listener.TaskPresenter;

/**
 * Sends the task tab's requests through ApiClient.
 */
public class ActivityTrackerImpl implements ActivityTracker {

    private TaskPresenter presenter;

    public ActivityTrackerImpl(TaskPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadSettings(ResultCallback callback) {
        ApiClient.getInstance().checkIn(null, callback);
    }

    @Override
    public void reportSituation(ResultCallback callback) {
        ApiClient.getInstance().getScrollBanners(null, callback);
    }

    @Override
    public void loadConfig(ResultCallback callback) {
        ApiClient.getInstance().getCheckInInfo(null, callback);
    }

    @Override
    public void reportBannerAction(int bannerId, int action, ResultCallback callback) {
        new BannerActionApiImpl(null).recordAction(bannerId, action, callback);
    }

    @Override
    public void reportMediaSource(ResultCallback callback) {
        ApiClient.getInstance().getTaskCategories(null, callback);
    }
}
