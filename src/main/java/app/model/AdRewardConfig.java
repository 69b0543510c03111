package app.model;

import l4.c;

public class AdRewardConfig {
    @c("point")
    private int point;
    @c("token")
    private int token;
    @c("skip")
    private boolean skip;
    /**
     * The rate is a float. reachDailyLimit below is an int, not a boolean, while skip is a real
     * boolean.
     */
    @c("click_ads_reward_rate")
    private float clickAdsRewardRate;
    @c("reach_daily_limit")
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
