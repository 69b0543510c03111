/*
 * Holds the banner list the server returns, bound by Gson through the SerializedName keys. The
 * outer object carries only the list. Each BannerItem carries its display fields and link targets
 * plus two nested objects: a Status wrapping one int and a BannerTask describing the viewing
 * reward. There are no setters, so the shown code never changes a parsed instance.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The game banners. type: 1 Facebook page, 2 Instagram profile, 3 YouTube link, 4 web link;
 * status value 1 locks a banner; taskInfo is the reward for viewing it (status 0: open).
 */
public class BannerInfo {
    /**
     * Gson leaves this null when the banner_list key is absent, while an empty JSON array gives an
     * empty list.
     */
    @SerializedName("banner_list")
    private List<BannerItem> bannerList;

    public List<BannerItem> getBannerList() {
        return bannerList;
    }

    public static class BannerItem {
        @SerializedName("id")
        private long id;
        @SerializedName("title")
        private String title;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("type")
        private int type;
        @SerializedName("page_id")
        private String pageId;
        @SerializedName("url")
        private String url;
        @SerializedName("open_mode")
        private int openMode;
        @SerializedName("game_id")
        private long gameId;
        /**
         * status is a nested object with a value field rather than a bare number, so a reply
         * carrying a plain integer under this key fails to parse.
         */
        @SerializedName("status")
        private Status status;
        @SerializedName("task_info")
        private BannerTask taskInfo;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getType() {
            return type;
        }

        public String getPageId() {
            return pageId;
        }

        public String getUrl() {
            return url;
        }

        public int getOpenMode() {
            return openMode;
        }

        public long getGameId() {
            return gameId;
        }

        public Status getStatus() {
            return status;
        }

        public BannerTask getTaskInfo() {
            return taskInfo;
        }
    }

    public static class Status {
        @SerializedName("value")
        private int value;

        public int getValue() {
            return value;
        }
    }

    public static class BannerTask {
        @SerializedName("status")
        private int status;
        @SerializedName("reward_count")
        private int rewardCount;
        /**
         * duration and both reward numbers stay 0 when their keys are absent, since Gson leaves
         * primitive fields at their Java defaults.
         */
        @SerializedName("duration")
        private int duration;
        @SerializedName("reward_amount")
        private int rewardAmount;

        public int getStatus() {
            return status;
        }

        public int getRewardCount() {
            return rewardCount;
        }

        public int getDuration() {
            return duration;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }
    }
}
