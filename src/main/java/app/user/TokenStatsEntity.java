package app.user;

import json.JsonKey;

/**
 * Counts are parsed as int. redeem_amount and collect_amount are kept as strings and returned
 * unparsed.
 */
public class TokenStatsEntity {
    @JsonKey("consume")
    private int consume;
    @JsonKey("earn")
    private int earn;
    @JsonKey("earn_today")
    private int earnToday;
    @JsonKey("tokens")
    private int tokens;
    @JsonKey("total")
    private int total;
    @JsonKey("redeem_amount")
    private String redeemAmount;
    @JsonKey("collect_amount")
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
