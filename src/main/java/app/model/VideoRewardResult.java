package app.model;

import l4.c;

public class VideoRewardResult {
    @c("point")
    private int point;
    @c("token")
    private int token;

    /**
     * An int, not a boolean. clickId below is set by the constructor but has no getter.
     */
    @c("is_watch_video")
    private int watchVideo;

    @c("click_id")
    private String clickId;

    /**
     * Sets all four fields at once. There are no setters, so values are fixed after construction.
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
