/*
 * Unwraps the float_banner object of a JSON response into FloatBanner, which in turn holds a
 * nested BannerExperience with the timing and reward limits for that banner. Gson fills all three
 * levels. Each inner object stays null when its key is missing, so a caller must check
 * getFloatBanner and getBannerExperience before reading further.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class FloatBannerWrapper {

    @SerializedName("float_banner")
    private FloatBanner floatBanner;

    public FloatBanner getFloatBanner() {
        return floatBanner;
    }

    public static class FloatBanner {
        @SerializedName("id")
        private long id;
        @SerializedName("float_icon")
        private String floatIcon;
        @SerializedName("entrance")
        private String entrance;
        /**
         * Parsed from JSON but returned by no getter in this class.
         */
        @SerializedName("link_type")
        private int linkType;
        @SerializedName("open_third_party_browser")
        private int openThirdPartyBrowser;
        @SerializedName("banner_experience_data")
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

        public static class BannerExperience {
            /**
             * Kept as a per-minute int; nothing here relates it to experienceSeconds or
             * checkSeconds.
             */
            @SerializedName("point_per_minute")
            private int pointPerMinute;
            /**
             * Held as an int, not a boolean, exactly as the JSON sends it.
             */
            @SerializedName("reach_daily_limit")
            private int reachDailyLimit;
            @SerializedName("experience_seconds")
            private int experienceSeconds;
            @SerializedName("check_seconds")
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
