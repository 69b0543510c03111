package app.ads;

import com.google.gson.Gson;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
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
        HashMap<String, Object> map = new HashMap<>();
        map.put("banner_id", bannerId);
        map.put("action", action);
        RequestBody data = RequestBody.create(MediaType.parse("multipart/form-data"), new Gson().toJson(map));
        ApiClient.getInstance().clickScrollBanner(data, callback);
    }

    @Override
    public void reportMediaSource(ResultCallback callback) {
        ApiClient.getInstance().getTaskCategories(null, callback);
    }
}
