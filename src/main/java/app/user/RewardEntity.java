/*
 * Gson model for one reward's situation, ratio and duration. It uses the same JSON keys as the
 * first set in InviteRewardEntity.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

public class RewardEntity {
    @SerializedName("reward_situation")
    private int rewardSituation;
    @SerializedName("reward_ratio")
    private int rewardRatio;
    @SerializedName("reward_duration")
    private long rewardDuration;
    /**
     * reward_duration_time is parsed into this field, but the field has no getter.
     */
    @SerializedName("reward_duration_time")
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
