/*
 * Holds a video reward outcome that can come from JSON through Gson or be built directly with the
 * constructor.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class VideoRewardResult {
    @SerializedName("point")
    private int point;
    @SerializedName("token")
    private int token;

    @SerializedName("is_watch_video")
    private int watchVideo;

    @SerializedName("click_id")
    private String clickId;

    /**
     * Sets all four fields at once; clickId is stored but has no getter in this class.
     */
    public VideoRewardResult(int point, int token, int watchVideo, String clickId) {
        this.point = point;
        this.token = token;
        this.watchVideo = watchVideo;
        this.clickId = clickId;
    }

    public int getWatchVideo() {
        return watchVideo;
    }

    public int getPoint() {
        return point;
    }

    public int getToken() {
        return token;
    }
}
