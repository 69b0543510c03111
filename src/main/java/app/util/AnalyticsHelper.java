/*
 * Wraps one FirebaseAnalytics instance and logs events that carry two shared parameters from
 * AppSession: a sequence value and the session id. Before each event, user properties such as ad
 * id, screen size and user id are refreshed from AppSession, so the event goes out with the latest
 * values. AppSession must already hold a context when getInstance is first called, because the
 * constructor gets the Firebase instance from it.
 */
package app.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AppSession;

public class AnalyticsHelper {
    private FirebaseAnalytics analytics;
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AnalyticsHelper instance;

    private AnalyticsHelper() {
        analytics = FirebaseAnalytics.getInstance(AppSession.getInstance().getContext());
    }

    public static AnalyticsHelper getInstance() {
        if (instance == null) {
            synchronized (AnalyticsHelper.class) {
                if (instance == null) {
                    instance = new AnalyticsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null bundle is replaced by a new one; otherwise the caller's bundle is filled in place and
     * returned. Each call asks AppSession.nextSequence() again, so passing the same bundle twice
     * overwrites sortid.
     */
    public Bundle addCommonParams( Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        params.putString("sortid", String.valueOf(AppSession.getInstance().nextSequence()));
        params.putString("network", AppSession.getInstance().getSessionId());
        return params;
    }
    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    // 记录事件
    public void logEvent(String eventName, Bundle params) {
        params = addCommonParams(params);
        setUserProperties();
        analytics.logEvent(eventName, params);
    }

    // 携带指定用户ID上报
    public void logEventWithUserId(String eventName, Bundle params, String userId) {
        params = addCommonParams(params);
        setUserPropertiesForUser(userId);
        analytics.logEvent(eventName, params);
    }

    /**
     * The user id is written only when a token is present, and the SIM and device identifiers only
     * when a phone number is also stored; otherwise this call leaves those properties as they
     * were.
     */
    public void setUserProperties() {
        analytics.setUserProperty("utm_source", "google");
        analytics.setUserProperty("googleid", AppSession.getInstance().getGoogleAdId());
        analytics.setUserProperty("sw_sh",  AppSession.getInstance().getScreenWidth() + "_" + AppSession.getInstance().getScreenHeight());
        if (!TextUtils.isEmpty(AppSession.getInstance().getToken())) {
            analytics.setUserProperty("userid", AppSession.getInstance().getUserId());
            if (!TextUtils.isEmpty(AppSession.getInstance().getPhone())) {
                analytics.setUserProperty("imsi", AppSession.getInstance().getImsi());
                analytics.setUserProperty("imei", AppSession.getInstance().getImei());
                analytics.setUserProperty("iccid", AppSession.getInstance().getIccid());
            }
        }
    }

    public void setUserPropertiesForUser(String userId) {
        analytics.setUserProperty("utm_source", AppSession.getInstance().getChannel());
        analytics.setUserProperty("googleid", AppSession.getInstance().getGoogleAdId());
        analytics.setUserProperty("sw_sh",  AppSession.getInstance().getScreenWidth() + "_" + AppSession.getInstance().getScreenHeight());
        analytics.setUserProperty("userid", userId);
        // The identifiers are set only when the session has a token and the given userId equals
        // the session's own user id, so reporting for another user does not attach this device's
        // identifiers.
        if (!TextUtils.isEmpty(AppSession.getInstance().getToken()) && AppSession.getInstance().getUserId().equals(userId)) {
            if (!TextUtils.isEmpty(AppSession.getInstance().getPhone())) {
                analytics.setUserProperty("imsi", AppSession.getInstance().getImsi());
                analytics.setUserProperty("imei", AppSession.getInstance().getImei());
            }
        }
    }


}
