/*
 * Holds one voucher from JSON. title, tips and rewardType are readable, while voucherId is parsed
 * but has no getter.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class VoucherEntity {
    @SerializedName("voucher_id")
    private long voucherId;
    @SerializedName("reward_type")
    private int rewardType;
    @SerializedName("title")
    private String title;
    @SerializedName("tips")
    private String tips;

    public String getTips() {
        return tips;
    }

    public int getRewardType() {
        return rewardType;
    }

    public String getTitle() {
        return title;
    }
}
