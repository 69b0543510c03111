/*
 * Describes one bet entry decoded by Gson from snake_case JSON keys, with the bet's own details
 * nested in BetRecordDetail under bet_data. The outer record carries the title, point total,
 * creation time and origin code. The nested object carries stake, content, odds, chosen option,
 * reward amount and bet time.
 */
package app.rewards;

import com.google.gson.annotations.SerializedName;

public class BetRecord {
    @SerializedName("category")
    private int category;

    @SerializedName("title")
    private String title;

    /**
     * Stays null when the JSON has no bet_data key, so callers of getBetData must check it before
     * reading the detail.
     */
    @SerializedName("bet_data")
    private BetRecordDetail betData;

    /**
     * Declared long, unlike the int point fields in BetRecordDetail.
     */
    @SerializedName("points")
    private long points;

    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("create_time")
    private String createTime;

    @SerializedName("point_origin")
    private int pointOrigin;

    /**
     * Nested object under bet_data; its int and double fields stay 0 when their keys are absent,
     * and bet_token has no getter.
     */
    public static class BetRecordDetail {
        @SerializedName("bet_point")
        private int betPoint;

        @SerializedName("content")
        private String content;

        @SerializedName("odds")
        private double odds;

        @SerializedName("option")
        private String option;

        @SerializedName("bet_token")
        private int betToken;

        @SerializedName("reward_amount")
        private int rewardAmount;

        @SerializedName("bet_time")
        private String betTime;

        public int getRewardAmount() {
            return rewardAmount;
        }

        public String getBetTime() {
            return betTime;
        }

        public int getBetPoint() {
            return betPoint;
        }

        public String getContent() {
            return content;
        }

        public double getOdds() {
            return odds;
        }

        public String getOption() {
            return option;
        }
    }

    public BetRecordDetail getBetData() {
        return betData;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getPointOrigin() {
        return pointOrigin;
    }

    public long getPoints() {
        return points;
    }

    public String getTitle() {
        return title;
    }
}
