/*
 * Implements RemoteApi by forwarding each call to the ApiClient singleton, or to ApiClient2 for
 * link events. Calls without arguments pass null as the parameter map. Calls with arguments first
 * put their values into a HashMap of string fields with snake_case keys, such as task_id or
 * startup_id. The caller's ResultCallback is handed through unchanged, so the client reports the
 * outcome straight to the caller.
 */
package app.remote.api;

import android.content.Context;
import android.os.Build;

import app.util.DeviceUtils;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ApiClient2;
import app.api.ResultCallback;

import app.config.AppSession;

import app.user2.InterstitialAd;

import app.http.HttpClient;

public class RemoteApiImpl implements RemoteApi{

    private HttpClient client;

    public RemoteApiImpl(HttpClient httpClient){
        this.client = httpClient;
    }

    @Override
    public void fetchBanners(ResultCallback resultCallback) {
        ApiClient.getInstance().fetchBanners(null, resultCallback);
    }

    @Override
    public void fetchPopups(ResultCallback resultCallback) {
        ApiClient.getInstance().fetchPopups(null, resultCallback);
    }

    @Override
    public void reportEvent(Context context, String linkHashId, String intentUrl, String event, ResultCallback resultCallback) {
        HashMap data = new HashMap<>();
        data.put("project", "YOUR_PROJECT_ID");
        data.put("event", event);
        data.put("link_hash_id", linkHashId);
        data.put("user_id", AppSession.getInstance().getUserId());
        data.put("intent_url", intentUrl);
        data.put("operating_system", "Android");
        data.put("operating_system_version", Build.VERSION.RELEASE);
        data.put("device_model", Build.MODEL);
        data.put("device_id", DeviceUtils.getAndroidId(context));

        // The event goes out through ApiClient2 with the link hash, intent URL, event name and the
        // device's Android ID read from the given context.
        ApiClient2.getInstance().uploadLinkEvent(linkHashId, intentUrl, event, DeviceUtils.getAndroidId(context), resultCallback);

    }

    @Override
    public void claimInterstitialReward(InterstitialAd interstitialAd, ResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(interstitialAd.getTask().getTaskId()));
        params.put("interstitial_rule_id", String.valueOf(interstitialAd.getRule().getId()));
        ApiClient.getInstance().claimInterstitialReward(params, resultCallback);
    }

    @Override
    public void fetchInterstitialRule(String interstitialRuleId, ResultCallback resultCallback) {
        // The rule id is stored as given; HashMap accepts a null value, so a null id is forwarded
        // too.
        HashMap<String, String> params = new HashMap<>();
        params.put("interstitial_rule_id", interstitialRuleId);
        ApiClient.getInstance().fetchInterstitialRule(params, resultCallback);
    }

    @Override
    public void fetchAppConfig(ResultCallback resultCallback) {
        // Unlike the other fetch calls, this uses an ApiClient method that takes no parameter map.
        ApiClient.getInstance().fetchAppConfig(resultCallback);
    }

    @Override
    public void fetchNotices(ResultCallback resultCallback) {
        // Passes null as the parameter map, as the other argument-free fetches below do.
        ApiClient.getInstance().fetchNotices(null, resultCallback);
    }

    @Override
    public void fetchAds(ResultCallback resultCallback) {
        ApiClient.getInstance().fetchAds(null, resultCallback);
    }

    @Override
    public void fetchOffers(ResultCallback resultCallback) {
        ApiClient.getInstance().fetchOffers(null, resultCallback);
    }

    @Override
    public void fetchTasks(ResultCallback resultCallback) {
        ApiClient.getInstance().fetchTasks(null, resultCallback);
    }

    @Override
    public void fetchRewards(ResultCallback resultCallback) {
        ApiClient.getInstance().fetchRewards(null, resultCallback);
    }

    @Override
    public void fetchMissions(ResultCallback resultCallback) {
        ApiClient.getInstance().fetchMissions(null, resultCallback);
    }

    @Override
    public void verifyInviteCode(String inviteCode, ResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        // The invite code is sent under the field name code.
        params.put("code", inviteCode);

        ApiClient.getInstance().verifyInviteCode(params, resultCallback);
    }

    @Override
    public void fetchStartupInfo(String startupId, ResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        // startupId is sent under the field name startup_id.
        params.put("startup_id", startupId);

        ApiClient.getInstance().fetchStartupInfo(params, resultCallback);
    }

    @Override
    public void fetchProfile(ResultCallback resultCallback) {
        ApiClient.getInstance().fetchProfile(null, resultCallback);
    }

}
