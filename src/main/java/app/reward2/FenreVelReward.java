/*
 * Binds one displayable cash-prize reward through Gson: icon, wallet and unit strings, a double
 * amount, int flags for the outcome and reward type, and a nested RewardData holding the type,
 * account type and goods id.
 */
package app.reward2;

import com.google.gson.annotations.SerializedName;

/**
 * A cash-prize reward to show: the item, its amount, whether it was won, the reward type (1-4) and
 * the goods to exchange it for.
 */
public class FenreVelReward {
    @SerializedName("item_icon")
    private String itemIcon;
    @SerializedName("wallet_name")
    private String walletName;
    @SerializedName("item_unit")
    private String itemUnit;
    /**
     * A double, so an amount such as 1.25 keeps its fraction; it is 0.0 when the key is absent.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("win")
    private int win;
    @SerializedName("reward_type")
    private int rewardType;
    /**
     * Null when the reply has no reward_data object.
     */
    @SerializedName("reward_data")
    private RewardData rewardData;

    public String getItemIcon() {
        return itemIcon;
    }

    public String getWalletName() {
        return walletName;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public double getAmount() {
        return amount;
    }

    public int getWin() {
        return win;
    }

    public int getRewardType() {
        return rewardType;
    }

    public RewardData getRewardData() {
        return rewardData;
    }

    public static class RewardData {
        @SerializedName("type")
        private int type;
        @SerializedName("account_type")
        private int accountType;
        @SerializedName("goods_id")
        private long goodsId;

        public int getType() {
            return type;
        }

        public int getAccountType() {
            return accountType;
        }

        public long getGoodsId() {
            return goodsId;
        }
    }
}
