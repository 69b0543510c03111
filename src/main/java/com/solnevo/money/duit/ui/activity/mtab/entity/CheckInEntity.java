/*
 * Gson-mapped check-in state from the server, covering timestamps, streak length, per-day points
 * and awards, push reminder settings, reward dialog and ad data, and task progress. Status-like
 * values stay plain ints to be compared with the public constants. A key missing from the JSON
 * leaves 0 or null, except awards, which starts as an empty list. Java serialization of an
 * instance works only if its AdRewardResult and VoucherEntity values are Serializable too.
 */
package com.solnevo.money.duit.ui.activity.mtab.entity;

import app.model.AdRewardResult;
import app.model.VoucherEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CheckInEntity implements Serializable {
    // Check-in status. (0: Incomplete Check-in  1:Complete Check-in)
    public static final int INCOMPLETE_CHECK_IN = 0;
    /**
     * A missing signed key leaves isSigned at 0, which reads as INCOMPLETE_CHECK_IN.
     */
    public static final int COMPLETE_CHECK_IN = 1;

    // Push status. (0:Hide Push Button; 1: Show Push Button)
    public static final int HIDE_PUSH_BTN = 0;
    /**
     * A show_remind key absent from the JSON reads as 0, the value of HIDE_PUSH_BTN.
     */
    public static final int SHOW_PUSH_BTN = 1;

    // Push type. (1: Push Normal Message; 2: Push Locked Message)
    public static final int PUSH_TYPE_NORMAL_MSG = 1;
    /**
     * No push type is 0, so a missing message_type matches neither constant.
     */
    public static final int PUSH_TYPE_LOCK_MSG = 2;

    // Rule type.
    public static final int RULE_TYPE_ONLY_CHECK_IN = 0;
    /**
     * A missing rule_type leaves 0, which reads as RULE_TYPE_ONLY_CHECK_IN.
     */
    public static final int RULE_TYPE_CHECK_IN_AND_TASK = 1;

    // Track when start to Check-in.
    @SerializedName("start_sign_ts")
    private long firstCheckInDay;

    // Track when last Check-in.
    @SerializedName("last_sign_ts")
    private long lastCheckInDay;

    // Track current day.
    @SerializedName("today_ts")
    private long today;

    @SerializedName("message_type")
    private int pushMsgType;
    @SerializedName("show_remind")
    private int pushBtnShowStatus;
    /**
     * Kept as the raw push_time string, and nothing here parses or checks it.
     */
    @SerializedName("push_time")
    private String checkInPushTime;
    @SerializedName("attention")
    private String alertDialogContent;
    /**
     * Read from sign_days as a count, with no bounds applied.
     */
    @SerializedName("sign_days")
    private int keepDays;
    /**
     * Starts empty, so a response without awards gives an empty list rather than null. An explicit
     * JSON null or setAwardsList(null) still stores null.
     */
    @SerializedName("awards")
    private ArrayList<Award> awardsList = new ArrayList<>();

    // Track when complete Check-in. (0: Incomplete Check-in  1:Complete Check-in)
    @SerializedName("signed")
    private int isSigned;

    /**
     * Read from is_v2 as an int, not a boolean, so Gson fails on a JSON true or false here.
     */
    @SerializedName("is_v2")
    private int isNewSignType;

    /**
     * Has no initializer, so unlike awardsList it is null when point_list is absent. The elements
     * are boxed Integers, so a JSON null element stays null and fails when unboxed.
     */
    @SerializedName("point_list")
    private List<Integer> pointList;
    @SerializedName("add_point")
    private int addPoint;
    @SerializedName("gift_image")
    private String giftImage;
    @SerializedName("reward")
    private String gift;

    @SerializedName("rewarded_video_data")
    private AdRewardResult rewardedVideoData;

    @SerializedName("reward_popup")
    private VoucherEntity dialogEntity;

    @SerializedName("action_words")
    private String actionWords;

    @SerializedName("rule_type")
    private int ruleType;

    @SerializedName("rule")
    private String rule;

    @SerializedName("total_task_count")
    private int totalTaskCount;

    /**
     * Stored apart from totalTaskCount, and nothing here keeps the completed count at or below the
     * total.
     */
    @SerializedName("completed_task_count")
    private int completedTaskCount;

    public String getActionWords() {
        return actionWords;
    }

    public int getAddPoint() {
        return addPoint;
    }

    public String getAlertDialogContent() {
        return alertDialogContent;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entity.
     */
    public ArrayList<Award> getAwardsList() {
        return awardsList;
    }

    public String getCheckInPushTime() {
        return checkInPushTime;
    }

    public int getCompletedTaskCount() {
        return completedTaskCount;
    }

    public VoucherEntity getDialogEntity() {
        return dialogEntity;
    }

    public long getFirstCheckInDay() {
        return firstCheckInDay;
    }

    public String getGift() {
        return gift;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public int getIsNewSignType() {
        return isNewSignType;
    }

    /**
     * Compare this with COMPLETE_CHECK_IN rather than treating it as a boolean. A value other than
     * 0 or 1 matches neither constant.
     */
    public int getIsSigned() {
        return isSigned;
    }

    public int getKeepDays() {
        return keepDays;
    }

    public long getLastCheckInDay() {
        return lastCheckInDay;
    }

    public List<Integer> getPointList() {
        return pointList;
    }

    public int getPushBtnShowStatus() {
        return pushBtnShowStatus;
    }

    public int getPushMsgType() {
        return pushMsgType;
    }

    public AdRewardResult getRewardedVideoData() {
        return rewardedVideoData;
    }

    public String getRule() {
        return rule;
    }

    public int getRuleType() {
        return ruleType;
    }

    public long getToday() {
        return today;
    }

    public int getTotalTaskCount() {
        return totalTaskCount;
    }

    public void setActionWords(String actionWords) {
        this.actionWords = actionWords;
    }

    public void setAddPoint(int addPoint) {
        this.addPoint = addPoint;
    }

    public void setAlertDialogContent(String alertDialogContent) {
        this.alertDialogContent = alertDialogContent;
    }

    public void setAwardsList(ArrayList<Award> awardsList) {
        this.awardsList = awardsList;
    }

    public void setCheckInPushTime(String checkInPushTime) {
        this.checkInPushTime = checkInPushTime;
    }

    public void setCompletedTaskCount(int completedTaskCount) {
        this.completedTaskCount = completedTaskCount;
    }

    public void setDialogEntity(VoucherEntity dialogEntity) {
        this.dialogEntity = dialogEntity;
    }

    public void setFirstCheckInDay(long firstCheckInDay) {
        this.firstCheckInDay = firstCheckInDay;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public void setIsNewSignType(int isNewSignType) {
        this.isNewSignType = isNewSignType;
    }

    public void setIsSigned(int isSigned) {
        this.isSigned = isSigned;
    }

    public void setKeepDays(int keepDays) {
        this.keepDays = keepDays;
    }

    public void setLastCheckInDay(long lastCheckInDay) {
        this.lastCheckInDay = lastCheckInDay;
    }

    public void setPointList(List<Integer> pointList) {
        this.pointList = pointList;
    }

    public void setPushBtnShowStatus(int pushBtnShowStatus) {
        this.pushBtnShowStatus = pushBtnShowStatus;
    }

    public void setPushMsgType(int pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public void setRewardedVideoData(AdRewardResult rewardedVideoData) {
        this.rewardedVideoData = rewardedVideoData;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public void setToday(long today) {
        this.today = today;
    }

    public void setTotalTaskCount(int totalTaskCount) {
        this.totalTaskCount = totalTaskCount;
    }

    /**
     * Point and token amounts for one award. It has only getters because Gson fills the fields
     * directly.
     */
    public static class Award implements Serializable {
        @SerializedName("point")
        private int point;
        @SerializedName("token")
        private int token;

        public int getPoint() {
            return point;
        }

        public int getToken() {
            return token;
        }
    }
}
