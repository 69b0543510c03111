package app.user;

import com.google.gson.annotations.SerializedName;

/**
 * The result of redeeming a gift code: rewardSituation 2 boosts task points, 3 invite points.
 */
public class RewardInfo {
    @SerializedName("reward_situation")
    private int rewardSituation;
    @SerializedName("reward_duration")
    private long rewardDuration;
    @SerializedName("reward_ratio")
    private int rewardRatio;

    public int getRewardSituation() {
        return rewardSituation;
    }

    public long getRewardDuration() {
        return rewardDuration;
    }

    public int getRewardRatio() {
        return rewardRatio;
    }
}
