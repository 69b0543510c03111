// Stand-in for AppLovin MAX's rewarded ad (com.applovin.mediation.ads, not served): no ad network here, so a
// load never fills, isReady stays false and no listener call comes.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private MaxRewardedAdListener listener;

    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd(String placement, String customData) {
    }

    public void showAd(String placement, String customData, Activity activity) {
    }
}
