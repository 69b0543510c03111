/*
 * Binds one exchange record through Gson and is read through getters. The one exception is
 * countdown, which has a setter so that the value can be lowered in place between server reloads.
 * The nested Detail holds the record's title, content and image, and ShareInfo holds the share
 * tip.
 */
package app.rewards;

import com.google.gson.annotations.SerializedName;

/**
 * One exchange record of the user: what was exchanged, when, for how many points, and its state
 * (3 and 4 carry a reason). countdown is counted down by the list while shown.
 */
public class ExchangeEntity {
    @SerializedName("id")
    private long id;
    /**
     * The record has both a long id and this int record_id; the int matches the type that
     * PointRequest.share sends as record_id.
     */
    @SerializedName("record_id")
    private int recordId;
    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    @SerializedName("time")
    private String time;
    @SerializedName("point")
    private int point;
    /**
     * state and status are separate ints read from separate keys; state_text is the server's text
     * for state.
     */
    @SerializedName("state")
    private int state;
    @SerializedName("state_text")
    private String stateText;
    @SerializedName("reason")
    private String reason;
    @SerializedName("status")
    private int status;
    /**
     * Remaining time as the server sent it; a fresh parse from the server replaces any value that
     * setCountdown lowered.
     */
    @SerializedName("countdown")
    private long countdown;
    @SerializedName("detail")
    private Detail detail;
    @SerializedName("share_status")
    private int shareStatus;
    /**
     * Null when absent, as is detail, so both need a check before use.
     */
    @SerializedName("share_info")
    private ShareInfo shareInfo;

    public long getId() {
        return id;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getPoint() {
        return point;
    }

    public int getState() {
        return state;
    }

    public String getStateText() {
        return stateText;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public Detail getDetail() {
        return detail;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public static class Detail {
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("image_url")
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class ShareInfo {
        @SerializedName("tip")
        private String tip;

        public String getTip() {
            return tip;
        }
    }
}
