/*
 * Gson maps the leaderboard response into this class, and fields missing from the JSON stay null
 * or 0.
 */
package app.leaderboard;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A leaderboard: its rules, the seconds until it closes, the user's own rank (rank 0: not ranked)
 * and the ranked entries.
 */
public class LeaderboardDetail {
    @SerializedName("rules")
    private String rules;
    /**
     * The countdown is held as a long number of seconds and is not decremented here.
     */
    @SerializedName("countdown")
    private long countdown;
    @SerializedName("user_rank")
    private RankEntry userRank;
    /**
     * The list is null when the JSON has no ranks_list.
     */
    @SerializedName("ranks_list")
    private List<RankEntry> ranksList;

    public String getRules() {
        return rules;
    }

    public long getCountdown() {
        return countdown;
    }

    public RankEntry getUserRank() {
        return userRank;
    }

    public List<RankEntry> getRanksList() {
        return ranksList;
    }

    /**
     * The same type holds both the user's own row and each listed row, so a single binding can
     * draw either.
     */
    public static class RankEntry {
        @SerializedName("rank")
        private int rank;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("task_point")
        private int taskPoint;
        @SerializedName("invite_numbers")
        private int inviteNumbers;

        public int getRank() {
            return rank;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getTaskPoint() {
            return taskPoint;
        }

        public int getInviteNumbers() {
            return inviteNumbers;
        }
    }
}
