package app.rewards;

import l4.c;

public class ScratchCard {

    @c("id")
    private long id;

    @c("name")
    private String name;

    @c("tokens")
    private int tokens;

    @c("points")
    private int points;

    /**
     * betData is a nested object that may be null; getBetData returns it as is.
     */
    @c("bet_data")
    private ScratchBetDetail betData;

    @c("tag")
    private int tag;

    @c("tag_name")
    private String tagName;

    @c("created_at")
    private String createdAt;

    @c("note")
    private String note;

    /**
     * step and maxStep are independent ints with nothing here linking them; if unfilled, both read
     * 0.
     */
    @c("step")
    private int step;

    @c("max_step")
    private int maxStep;

    /**
     * Mirrors BetRecord.BetRecordDetail field for field, but exposes betToken instead of betPoint.
     */
    public static class ScratchBetDetail {
        @c("bet_point")
        private int betPoint;

        @c("content")
        private String content;

        @c("odds")
        private double odds;

        @c("option")
        private String option;

        @c("bet_token")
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
