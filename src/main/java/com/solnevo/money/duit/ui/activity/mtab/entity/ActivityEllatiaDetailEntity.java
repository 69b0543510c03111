/*
 * Gson-mapped detail record for one ellatia, holding ids, an m3u8 address, playback progress,
 * unlock and reward flags, a preview image, and point and token amounts. It is Serializable and
 * every field is a primitive or a String, so it can travel in an Intent or Bundle.
 */
package com.solnevo.money.duit.ui.activity.mtab.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ActivityEllatiaDetailEntity implements Serializable {
    @SerializedName("pvid")
    private int pvid;
    @SerializedName("sid")
    private int sid;
    @SerializedName("m3u8")
    private String m3u8;
    /**
     * Held as a long, and a missing key gives 0.
     */
    @SerializedName("progress")
    private long progress;
    /**
     * Gson reads the JSON key unlock into this field. The field can be renamed without breaking
     * parsing as long as the annotation stays, and an absent key leaves false.
     */
    @SerializedName("unlock")
    private boolean isUnlock;
    @SerializedName("preview_image")
    private String previewImage;
    @SerializedName("point")
    private int point;
    @SerializedName("token")
    private int token;
    /**
     * JSON key reward_video, read through isRewardVideo() and written through setRewardVideo().
     */
    @SerializedName("reward_video")
    private boolean isRewardVideo;

    public String getM3u8() {
        return m3u8;
    }

    public int getPoint() {
        return point;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public long getProgress() {
        return progress;
    }

    public int getPvid() {
        return pvid;
    }

    public int getSid() {
        return sid;
    }

    public int getToken() {
        return token;
    }

    public boolean isRewardVideo() {
        return isRewardVideo;
    }

    public boolean isUnlock() {
        return isUnlock;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setPvid(int pvid) {
        this.pvid = pvid;
    }

    public void setRewardVideo(boolean rewardVideo) {
        isRewardVideo = rewardVideo;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }
}
