package app.user;

import json.JsonKey;

/**
 * Holds two parallel groups of four fields, reward_* and invite_reward_*. Only the ratio and
 * duration of each group have getters.
 */
public class InviteRewardEntity {
    @JsonKey("reward_situation")
    private int rewardSituation;
    @JsonKey("reward_ratio")
    private int rewardRatio;
    @JsonKey("reward_duration")
    private long rewardDuration;
    @JsonKey("reward_duration_time")
    private String rewardDurationTime;
    @JsonKey("invite_reward_situation")
    private int inviteRewardSituation;
    @JsonKey("invite_reward_ratio")
    private int inviteRewardRatio;
    @JsonKey("invite_reward_duration")
    private long inviteRewardDuration;
    @JsonKey("invite_reward_duration_time")
    private String inviteRewardDurationTime;

    public long getInviteRewardDuration() {
        return inviteRewardDuration;
    }

    public int getInviteRewardRatio() {
        return inviteRewardRatio;
    }

    public long getRewardDuration() {
        return rewardDuration;
    }

    public int getRewardRatio() {
        return rewardRatio;
    }
}
