package app.model;

import l4.c;

public class FloatBannerWrapper {

    @c("float_banner")
    private FloatBanner floatBanner;

    public FloatBanner getFloatBanner() {
        return floatBanner;
    }

    /**
     * bannerExperience stays null when absent, so check it before use. linkType has no getter.
     * openThirdPartyBrowser is an int, not a boolean.
     */
    public static class FloatBanner {
        @c("id")
        private long id;
        @c("float_icon")
        private String floatIcon;
        @c("entrance")
        private String entrance;
        @c("link_type")
        private int linkType;
        @c("open_third_party_browser")
        private int openThirdPartyBrowser;
        @c("banner_experience_data")
        private BannerExperience bannerExperience;

        public BannerExperience getBannerExperience() {
            return bannerExperience;
        }

        public String getEntrance() {
            return entrance;
        }

        public String getFloatIcon() {
            return floatIcon;
        }

        public long getId() {
            return id;
        }

        public int getOpenThirdPartyBrowser() {
            return openThirdPartyBrowser;
        }

        /**
         * Durations are whole seconds while the rate is per minute, so convert before combining
         * them; for example, 180 seconds is 3 minutes. reachDailyLimit is an int, not a boolean.
         */
        public static class BannerExperience {
            @c("point_per_minute")
            private int pointPerMinute;
            @c("reach_daily_limit")
            private int reachDailyLimit;
            @c("experience_seconds")
            private int experienceSeconds;
            @c("check_seconds")
            private int checkSeconds;

            public int getCheckSeconds() {
                return checkSeconds;
            }

            public int getExperienceSeconds() {
                return experienceSeconds;
            }

            public int getPointPerMinute() {
                return pointPerMinute;
            }

            public int getReachDailyLimit() {
                return reachDailyLimit;
            }

        }
    }
}
