/*
 * Describes one task from JSON, together with two nested blocks, ExchangeData and PlayEarnLink,
 * each parsed from its own key. Gson leaves a block null when its key is absent, so callers must
 * null-check getExchangeData and getPlayEarnLink before reading them. All getters here are
 * read-only. subTarget and exchangeType are parsed but never returned.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class TaskEntity2 {
    @SerializedName("id")
    private int id;
    @SerializedName("must_guide")
    private boolean mustGuide;
    @SerializedName("target")
    private int target;
    @SerializedName("sub_target")
    private int subTarget;
    /**
     * A long and separate from the int id; both are kept exactly as sent.
     */
    @SerializedName("task_id")
    private long taskId;
    @SerializedName("exchange_data")
    private ExchangeData exchangeData;
    @SerializedName("play_earn_link_data")
    private PlayEarnLink playEarnLink;

    public ExchangeData getExchangeData() {
        return exchangeData;
    }

    public int getId() {
        return id;
    }

    public PlayEarnLink getPlayEarnLink() {
        return playEarnLink;
    }

    public static class PlayEarnLink {
        @SerializedName("entrance")
        private String entrance;
        @SerializedName("experience_seconds")
        private int experienceSeconds;
        /**
         * Kept as an int. PlayEarnLink shares this field and the timing fields with ActionLink,
         * but the two classes are unrelated types.
         */
        @SerializedName("open_third_party_browser")
        private int openThirdPartyBrowser;
        @SerializedName("check_seconds")
        private int checkSeconds;

        public int getCheckSeconds() {
            return checkSeconds;
        }

        public String getEntrance() {
            return entrance;
        }

        public int getExperienceSeconds() {
            return experienceSeconds;
        }

        public int getOpenThirdPartyBrowser() {
            return openThirdPartyBrowser;
        }
    }

    public static class ExchangeData {
        @SerializedName("exchange_item_id")
        private long exchangeItemId;
        @SerializedName("exchange_type")
        private int exchangeType;
        @SerializedName("app_type")
        private int appType;
        @SerializedName("account_type")
        private int accountType;

        public int getAccountType() {
            return accountType;
        }

        public int getAppType() {
            return appType;
        }

        /**
         * A long, while the other ExchangeData values are ints.
         */
        public long getExchangeItemId() {
            return exchangeItemId;
        }
    }

    public int getTarget() {
        return target;
    }

    public long getTaskId() {
        return taskId;
    }

    public boolean getMustGuide() {
        return mustGuide;
    }
}
