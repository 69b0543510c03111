// Stand-in for AppLovin MAX's rewarded ad (com.applovin.mediation.ads, not served): no ad network here, so a
// load fills at once with a plain ad, and showing it plays nothing. The listener is called on the main thread in
// the order an ad calls it: loaded after loadAd; displayed, rewarded, hidden after showAd.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (ad != null) return;
            ad = new MaxAd() {
            };
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd(String placement, String customData) {
        MaxAd shown = ad;
        if (shown == null) return;
        ad = null;
        main.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(shown);
            listener.onUserRewarded(shown, new MaxReward() {
            });
            listener.onAdHidden(shown);
        });
    }

    public void showAd(String placement, String customData, Activity activity) {
        showAd(placement, customData);
    }
}
