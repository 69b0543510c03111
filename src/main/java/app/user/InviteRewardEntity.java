/*
 * Gson model with two parallel sets of reward terms: the user's own reward and the invite reward.
 * Each set has a situation, a ratio, a numeric duration and a duration text.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

public class InviteRewardEntity {
    @SerializedName("reward_situation")
    private int rewardSituation;
    @SerializedName("reward_ratio")
    private int rewardRatio;
    @SerializedName("reward_duration")
    private long rewardDuration;
    @SerializedName("reward_duration_time")
    private String rewardDurationTime;
    @SerializedName("invite_reward_situation")
    private int inviteRewardSituation;
    @SerializedName("invite_reward_ratio")
    private int inviteRewardRatio;
    @SerializedName("invite_reward_duration")
    private long inviteRewardDuration;
    @SerializedName("invite_reward_duration_time")
    private String inviteRewardDurationTime;

    /**
     * Only the ratio and numeric duration of each set have getters. The situation fields and both
     * duration texts are filled by Gson but not exposed.
     */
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
