package app.user;

import json.JsonKey;

/**
 * Only situation, ratio and duration have getters. The reward_duration_time string is kept but
 * never exposed.
 */
public class RewardEntity {
    @JsonKey("reward_situation")
    private int rewardSituation;
    @JsonKey("reward_ratio")
    private int rewardRatio;
    @JsonKey("reward_duration")
    private long rewardDuration;
    @JsonKey("reward_duration_time")
    private String rewardDurationTime;

    public long getRewardDuration() {
        return rewardDuration;
    }

    public int getRewardRatio() {
        return rewardRatio;
    }

    public int getRewardSituation() {
        return rewardSituation;
    }
}
