package app.model;

import l4.c;

/**
 * voucherId has no getter. Only tips, rewardType and title can be read.
 */
public class VoucherEntity {
    @c("voucher_id")
    private long voucherId;
    @c("reward_type")
    private int rewardType;
    @c("title")
    private String title;
    @c("tips")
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
