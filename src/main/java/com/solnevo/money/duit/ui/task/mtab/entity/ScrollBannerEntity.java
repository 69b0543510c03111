/*
 * Holds one scrolling banner item as Gson reads it from JSON, with @SerializedName tying each
 * field to its key. The getters and setters only store and return values, and toString prints
 * every field on one line.
 */
package com.solnevo.money.duit.ui.task.mtab.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Serializable so a banner can go through Java serialization; every field is a primitive or a
 * String, so nothing more needs to be serializable.
 */
public class ScrollBannerEntity implements Serializable {

    /**
     * Names for the integer codes the action field may carry; nothing in this class checks action
     * against them, so an unknown code from the JSON is kept unchanged.
     */
    public static final int ACTION_LINK = 1;
    public static final int ACTION_ADJOE = 2;
    public static final int ACTION_BETTING = 3;
    public static final int ACTION_CASH_PRIZE = 4;
    public static final int ACTION_TASK = 5;
    public static final int ACTION_INVITE_PAGE = 6;
    public static final int ACTION_ANSWER_EARN = 7;
    public static final int ACTION_SCRATCH = 8;
    public static final int ACTION_ELLATIA = 9;

    /**
     * Fields missing from the JSON keep Java defaults: 0 for the numbers and null for link and
     * image.
     */
    @SerializedName(value = "action")
    private int action;
    @SerializedName(value = "banner_id")
    private int bannerId;
    @SerializedName(value = "link")
    private String link;
    /**
     * Kept as an int flag exactly as received, not turned into a boolean.
     */
    @SerializedName(value = "open_third_party_browser")
    private int openThirdPartyBrowser;
    @SerializedName(value = "task_id")
    private long taskId;
    @SerializedName(value = "image")
    private String image;
    @SerializedName(value = "experience_seconds")
    private int experienceSeconds;
    @SerializedName(value = "check_seconds")
    private int checkSeconds;

    public int getAction() {
        return action;
    }

    public int getBannerId() {
        return bannerId;
    }

    public int getCheckSeconds() {
        return checkSeconds;
    }

    public int getExperienceSeconds() {
        return experienceSeconds;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public int getOpenThirdPartyBrowser() {
        return openThirdPartyBrowser;
    }

    public long getTaskId() {
        return taskId;
    }


    public void setAction(int action) {
        this.action = action;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setCheckSeconds(int checkSeconds) {
        this.checkSeconds = checkSeconds;
    }


    public void setExperienceSeconds(int experienceSeconds) {
        this.experienceSeconds = experienceSeconds;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOpenThirdPartyBrowser(int openThirdPartyBrowser) {
        this.openThirdPartyBrowser = openThirdPartyBrowser;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null link prints as link='null' rather than
        // as an empty value.
        return "ScrollBannerEntity{" +
                "action=" + action +
                ", bannerId=" + bannerId +
                ", link='" + link + '\'' +
                ", openThirdPartyBrowser=" + openThirdPartyBrowser +
                ", taskId=" + taskId +
                ", image='" + image + '\'' +
                ", experienceSeconds=" + experienceSeconds +
                ", checkSeconds=" + checkSeconds +
                '}';
    }
}
