/*
 * Holds one exchange item's detail as Gson fills it from the server's JSON, with each field bound
 * to the snake_case key in its SerializedName. A key missing from the reply leaves its field at
 * the Java default: 0, false or null. Only account, walletId, payeeName and email have setters, so
 * code can overwrite those four after parsing; the rest stay as received.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * An exchange item's detail: its cost in points or coins, the amount it pays, whether the user can
 * afford it, the account it goes to with the payee's wallet, names and email; and, for an order,
 * its status and record; for a top-up, the carrier, the data unit (1 MB, 2 GB, else KB) and the channel
 * it goes through; for a game top-up, the coin's name and the input mode (1 = player and zone ID).
 */
public class ExchangeDetailEntity {
    /**
     * points and coins are int fields, so Gson accepts whole numbers only and fails the parse on a
     * fractional value such as 1.5.
     */
    @SerializedName("points")
    private int points;
    @SerializedName("coins")
    private int coins;
    /**
     * A double, so a fractional payout such as 12.5 keeps its fraction.
     */
    @SerializedName("amount")
    private double amount;
    /**
     * Both flags read false when their key is absent from the reply.
     */
    @SerializedName("point_enough")
    private boolean pointEnough;
    @SerializedName("show_scratch")
    private boolean showScratch;
    @SerializedName("rule")
    private String rule;
    @SerializedName("description")
    private String description;
    @SerializedName("wallet_name")
    private String walletName;
    @SerializedName("account")
    private String account;
    /**
     * accountType and walletType are numeric codes kept exactly as received; this class gives them
     * no meaning of its own.
     */
    @SerializedName("account_type")
    private int accountType;
    /**
     * A long, so a countdown beyond the int range still parses.
     */
    @SerializedName("countdown_seconds")
    private long countdownSeconds;
    @SerializedName("goods_type")
    private int goodsType;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("status")
    private int status;
    @SerializedName("status_desc")
    private String statusDesc;
    @SerializedName("name")
    private String name;
    @SerializedName("time")
    private String time;
    @SerializedName("number")
    private String number;
    @SerializedName("address")
    private String address;
    @SerializedName("remark")
    private String remark;
    /**
     * recoverPoints and deductPoints are separate values from points, the item's cost. Nothing
     * here derives one from another.
     */
    @SerializedName("recover_points")
    private int recoverPoints;
    @SerializedName("deduct_points")
    private int deductPoints;
    @SerializedName("wallet_id")
    private String walletId;
    @SerializedName("wallet_type")
    private int walletType;
    /**
     * payeeName sits beside its split parts. Nothing here builds it from them or splits it, so
     * each holds only what the server sent.
     */
    @SerializedName("payee_name")
    private String payeeName;
    @SerializedName("payee_first_name")
    private String payeeFirstName;
    @SerializedName("payee_last_name")
    private String payeeLastName;
    @SerializedName("payee_middle_name")
    private String payeeMiddleName;
    @SerializedName("payee_suffix")
    private String payeeSuffix;
    @SerializedName("email")
    private String email;
    @SerializedName("carrier")
    private String carrier;
    /**
     * Compare against 1 and 2. Any other value, including the default 0 when the key is absent,
     * falls to KB.
     */
    @SerializedName("unit")
    private int unit;
    @SerializedName("channel_id")
    private int channelId;
    @SerializedName("coin_unit")
    private String coinUnit;
    /**
     * Defaults to 0 when absent, which is not the player-and-zone mode 1.
     */
    @SerializedName("input_mode")
    private int inputMode;

    public int getPoints() {
        return points;
    }

    public int getCoins() {
        return coins;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isPointEnough() {
        return pointEnough;
    }

    public boolean isShowScratch() {
        return showScratch;
    }

    public String getRule() {
        return rule;
    }

    public String getDescription() {
        return description;
    }

    public String getWalletName() {
        return walletName;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Replaces the parsed account on this object in place, so every holder of the same instance
     * sees the new value.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public int getAccountType() {
        return accountType;
    }

    public long getCountdownSeconds() {
        return countdownSeconds;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getNumber() {
        return number;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public int getRecoverPoints() {
        return recoverPoints;
    }

    public int getDeductPoints() {
        return deductPoints;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public int getWalletType() {
        return walletType;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeFirstName() {
        return payeeFirstName;
    }

    public String getPayeeLastName() {
        return payeeLastName;
    }

    public String getPayeeMiddleName() {
        return payeeMiddleName;
    }

    public String getPayeeSuffix() {
        return payeeSuffix;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCarrier() {
        return carrier;
    }

    public int getUnit() {
        return unit;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getCoinUnit() {
        return coinUnit;
    }

    public int getInputMode() {
        return inputMode;
    }
}
