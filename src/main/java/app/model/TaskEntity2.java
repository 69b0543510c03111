package app.model;

import l4.c;

/**
 * Read-only task record. Nested objects stay null when absent, so check getExchangeData and
 * getPlayEarnLink before use.
 */
public class TaskEntity2 {
    @c("id")
    private int id;
    @c("must_guide")
    private boolean mustGuide;
    @c("target")
    private int target;
    /**
     * Has no getter. Callers can read target but not subTarget.
     */
    @c("sub_target")
    private int subTarget;
    @c("task_id")
    private long taskId;
    @c("exchange_data")
    private ExchangeData exchangeData;
    @c("play_earn_link_data")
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
        @c("entrance")
        private String entrance;
        @c("experience_seconds")
        private int experienceSeconds;
        /**
         * This is an int, not a boolean, so callers compare it against numeric values themselves.
         */
        @c("open_third_party_browser")
        private int openThirdPartyBrowser;
        /**
         * Both durations here are whole seconds.
         */
        @c("check_seconds")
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
        @c("exchange_item_id")
        private long exchangeItemId;
        @c("exchange_type")
        private int exchangeType;
        @c("app_type")
        private int appType;
        @c("account_type")
        private int accountType;

        public int getAccountType() {
            return accountType;
        }

        public int getAppType() {
            return appType;
        }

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
