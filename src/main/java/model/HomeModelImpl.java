/*
 * Maps each HomeModel call onto one ApiClient request and passes the caller's ResultCallback
 * through unchanged. The constructor only stores the presenter, and no method here reads it. A
 * banner report is sent as a JSON body, banner and category lookups as string maps, and both
 * check-in calls with no parameters.
 */
package model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import prefs.AppPreferences;

import presenter.HomePresenter;

public class HomeModelImpl implements HomeModel {
    private HomePresenter presenter;

    public HomeModelImpl(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void reportBannerAction(int bannerId, int action, ResultCallback callback) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("banner_id", bannerId);
        map.put("action", action);
        // The body is the JSON text of the map, such as {"banner_id":5,"action":1}, sent with the
        // multipart/form-data media type.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), new Gson().toJson(map));
        ApiClient.getInstance().clickScrollBanner(body, callback);
    }

    @Override
    public void loadScrollBanners(ResultCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // Scroll banners are always requested with situation=1.
        map.put("situation", String.valueOf(1));
        ApiClient.getInstance().getScrollBanners(map, callback);
    }

    @Override
    public void checkIn(ResultCallback callback) {
        ApiClient.getInstance().checkIn(null, callback);
    }

    @Override
    public void loadCheckInInfo(ResultCallback callback) {
        ApiClient.getInstance().getCheckInInfo(null, callback);
    }

    @Override
    public void loadTaskCategories(ResultCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        // A media source that is null or empty counts as Organic. Any other stored value sends
        // Non-Organic.
        map.put("media_source", TextUtils.isEmpty(AppPreferences.getInstance().getMediaSource()) ? "Organic" : "Non-Organic");
        ApiClient.getInstance().getTaskCategories(map, callback);
    }
}
