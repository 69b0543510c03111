/*
 * Holds an ad reward configuration that Gson fills from JSON. Instances are read-only through the
 * getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AdRewardConfig {
    @SerializedName("point")
    private int point;
    @SerializedName("token")
    private int token;
    @SerializedName("skip")
    private boolean skip;
    /**
     * Read as a float from JSON; no range is checked here, so the getter returns whatever value
     * was parsed.
     */
    @SerializedName("click_ads_reward_rate")
    private float clickAdsRewardRate;
    @SerializedName("reach_daily_limit")
    private int reachDailyLimit;

    public float getClickAdsRewardRate() {
        return clickAdsRewardRate;
    }

    public int getPoint() {
        return point;
    }

    public int getReachDailyLimit() {
        return reachDailyLimit;
    }

    public int getToken() {
        return token;
    }

    public boolean getSkip() {
        return skip;
    }
}
