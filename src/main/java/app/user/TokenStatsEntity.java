/*
 * Gson model of token statistics. The consumed, earned, earned-today, held and total counts are
 * ints, and the redeem and collect amounts arrive as strings.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

public class TokenStatsEntity {
    @SerializedName("consume")
    private int consume;
    @SerializedName("earn")
    private int earn;
    @SerializedName("earn_today")
    private int earnToday;
    @SerializedName("tokens")
    private int tokens;
    @SerializedName("total")
    private int total;
    /**
     * These two amounts stay strings, so any formatting or arithmetic on them is left to the
     * caller.
     */
    @SerializedName("redeem_amount")
    private String redeemAmount;
    @SerializedName("collect_amount")
    private String collectAmount;

    public String getCollectAmount() {
        return collectAmount;
    }

    public int getConsume() {
        return consume;
    }

    public int getEarn() {
        return earn;
    }

    public int getEarnToday() {
        return earnToday;
    }

    public String getRedeemAmount() {
        return redeemAmount;
    }

    public int getTokens() {
        return tokens;
    }

    public int getTotal() {
        return total;
    }
}
