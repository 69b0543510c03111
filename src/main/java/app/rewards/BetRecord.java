package app.rewards;

import l4.c;

public class BetRecord {
    @c("category")
    private int category;

    @c("title")
    private String title;

    @c("bet_data")
    private BetRecordDetail betData;

    /**
     * points is a long while the detail's betPoint is an int, so a total here can exceed int range
     * without overflowing.
     */
    @c("points")
    private long points;

    @c("create_time")
    private String createTime;

    @c("point_origin")
    private int pointOrigin;

    /**
     * Same fields as ScratchCard.ScratchBetDetail, but this one exposes betPoint and not betToken.
     */
    public static class BetRecordDetail {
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
