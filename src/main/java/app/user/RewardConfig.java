package app.user;

import com.google.gson.annotations.SerializedName;

/**
 * The running gift-code boosts: task and invite points raised by a ratio (percent) for a duration.
 */
public class RewardConfig {
    @SerializedName("reward_duration")
    private long rewardDuration;
    @SerializedName("reward_ratio")
    private int rewardRatio;
    @SerializedName("invite_reward_duration")
    private long inviteRewardDuration;
    @SerializedName("invite_reward_ratio")
    private int inviteRewardRatio;

    public long getRewardDuration() {
        return rewardDuration;
    }

    public int getRewardRatio() {
        return rewardRatio;
    }

    public long getInviteRewardDuration() {
        return inviteRewardDuration;
    }

    public int getInviteRewardRatio() {
        return inviteRewardRatio;
    }
}
