package app.model;

import l4.c;

public class RewardedVideoWrapper {
    @c("rewarded_video_data")
    private RewardedVideoData rewardedVideoData;

    public RewardedVideoData getRewardedVideoData() {
        return rewardedVideoData;
    }

    /**
     * Only clickId has a getter. placementId, appKey and reachDailyLimit can be read only inside
     * this class.
     */
    public static class RewardedVideoData {
        @c("click_id")
        private String clickId;
        @c("placement_id")
        private String placementId;
        @c("app_key")
        private String appKey;
        @c("reach_daily_limit")
        private int reachDailyLimit;

        public String getClickId() {
            return clickId;
        }
    }
}
