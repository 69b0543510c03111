/*
 * Unwraps rewarded_video_data from JSON. Only clickId is exposed; the placement, app key and limit
 * fields are parsed but have no getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class RewardedVideoWrapper {
    /**
     * Null when the key is absent, so getRewardedVideoData can return null.
     */
    @SerializedName("rewarded_video_data")
    private RewardedVideoData rewardedVideoData;

    public RewardedVideoData getRewardedVideoData() {
        return rewardedVideoData;
    }

    public static class RewardedVideoData {
        @SerializedName("click_id")
        private String clickId;
        @SerializedName("placement_id")
        private String placementId;
        @SerializedName("app_key")
        private String appKey;
        @SerializedName("reach_daily_limit")
        private int reachDailyLimit;

        public String getClickId() {
            return clickId;
        }
    }
}
