/*
 * One scratch card entry decoded by Gson, with id, name, token and point counts, a tag code and
 * name, a note, and a progress pair of step and max_step. Bet details sit in the nested
 * ScratchBetDetail under bet_data, which shares the stake, content, odds and option keys of a bet
 * record but has no reward amount or bet time.
 */
package app.rewards;

import com.google.gson.annotations.SerializedName;

public class ScratchCard {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("tokens")
    private int tokens;

    @SerializedName("points")
    private int points;

    /**
     * Null when the JSON lacks bet_data, so getBetData needs a null check before use.
     */
    @SerializedName("bet_data")
    private ScratchBetDetail betData;

    @SerializedName("tag")
    private int tag;

    @SerializedName("tag_name")
    private String tagName;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("note")
    private String note;

    /**
     * step and max_step are plain ints that default to 0, so a card missing both keys reads as
     * step 0 of 0.
     */
    @SerializedName("step")
    private int step;

    @SerializedName("max_step")
    private int maxStep;

    /**
     * Unlike BetRecordDetail, this exposes bet_token through getBetToken but has no getter for
     * bet_point.
     */
    public static class ScratchBetDetail {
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

        public int getBetToken() {
            return betToken;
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


    public ScratchBetDetail getBetData() {
        return betData;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getStep() {
        return step;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getTag() {
        return tag;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTokens() {
        return tokens;
    }

    public int getMaxStep() {
        return maxStep;
    }
}
