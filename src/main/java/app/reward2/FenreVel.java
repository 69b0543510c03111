/*
 * Binds the prize detail reply through Gson. It holds amounts as doubles, a countdown as a long,
 * display strings for the item and wallet, and int flags for the outcome and navigation. A nested
 * RewardData carries the ids of the item to exchange. No setters exist, so every field keeps its
 * parsed value.
 */
package app.reward2;

import com.google.gson.annotations.SerializedName;

/**
 * The cash-prize ("FenreVel") detail: win 1 means won, with rewardData naming the exchange item;
 * otherwise the prize amount, progress, countdown in seconds and which action to point at
 * (fingerTo 1 task, 2 invite).
 */
public class FenreVel {
    @SerializedName("win")
    private int win;
    @SerializedName("countdown")
    private long countdown;
    @SerializedName("item_unit")
    private String itemUnit;
    /**
     * item_amount and reward_amount are doubles, so a fractional amount such as 0.5 survives
     * parsing; an absent key leaves 0.0.
     */
    @SerializedName("item_amount")
    private double itemAmount;
    @SerializedName("item_icon")
    private String itemIcon;
    @SerializedName("wallet_name")
    private String walletName;
    @SerializedName("rules")
    private String rules;
    @SerializedName("reward_amount")
    private double rewardAmount;
    @SerializedName("jump")
    private int jump;
    @SerializedName("finger_to")
    private int fingerTo;
    /**
     * Null when the reply carries no reward_data object.
     */
    @SerializedName("reward_data")
    private RewardData rewardData;

    public int getWin() {
        return win;
    }

    public long getCountdown() {
        return countdown;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public double getItemAmount() {
        return itemAmount;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public String getWalletName() {
        return walletName;
    }

    public String getRules() {
        return rules;
    }

    public double getRewardAmount() {
        return rewardAmount;
    }

    public int getJump() {
        return jump;
    }

    public int getFingerTo() {
        return fingerTo;
    }

    public RewardData getRewardData() {
        return rewardData;
    }

    public static class RewardData {
        @SerializedName("app_type")
        private int appType;
        @SerializedName("account_type")
        private int accountType;
        /**
         * A long, so item ids beyond the int range still parse.
         */
        @SerializedName("reward_item_id")
        private long rewardItemId;

        public int getAppType() {
            return appType;
        }

        public int getAccountType() {
            return accountType;
        }

        public long getRewardItemId() {
            return rewardItemId;
        }
    }
}
