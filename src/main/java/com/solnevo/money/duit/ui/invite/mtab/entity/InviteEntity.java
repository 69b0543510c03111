/*
 * Holds the invite screen data that Gson maps from JSON by the SerializedName keys, plus a list of
 * reward tiers as RewardLevelEntity. Both classes are Serializable, so an instance can be passed
 * whole through Java serialization, for example in a Bundle. Neither declares a serialVersionUID,
 * so the serialized form is tied to the current shape of each class. A key that is missing from
 * the JSON leaves the Java default (null, 0 or false). The exception is the reward list, which
 * starts out empty.
 */
package com.solnevo.money.duit.ui.invite.mtab.entity;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class InviteEntity implements Serializable {

    /**
     * One reward tier. Its cash amount is kept as text, and two flags are read as done and open.
     */
    public static class RewardLevelEntity implements Serializable {
        /**
         * Kept as a String, so the text is shown exactly as the server sends it, with no numeric
         * parsing.
         */
        @SerializedName("invite_cash")
        private String inviteCash;
        /**
         * Upper bound of the tier; it is 0 when the key is absent.
         */
        @SerializedName("invite_max")
        private int    inviteMax;
        /**
         * Lower bound of the tier; it is 0 when the key is absent.
         */
        @SerializedName("invite_min")
        private int    inviteMin;
        /**
         * The JSON keys done and open map to fields with an is prefix, so renaming these fields
         * does not change the JSON key.
         */
        @SerializedName("done")
        private boolean isDone;
        @SerializedName("open")
        private boolean isOpen;


        public String getInviteCash() {
            return inviteCash;
        }

        public int getInviteMax() {
            return inviteMax;
        }

        public int getInviteMin() {
            return inviteMin;
        }

        public boolean isDone() {
            return isDone;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setDone(boolean done) {
            isDone = done;
        }

        public void setInviteCash(String inviteCash) {
            this.inviteCash = inviteCash;
        }

        public void setInviteMax(int inviteMax) {
            this.inviteMax = inviteMax;
        }

        public void setInviteMin(int inviteMin) {
            this.inviteMin = inviteMin;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }
    }

    /**
     * All amounts and the ratio are Strings, so callers receive unparsed text and may get null.
     */
    @SerializedName("invite_cash")
    private String inviteCash;
    @SerializedName("earned_cash")
    private String earnedCash;
    /**
     * The key url is a separate value from invite_link, and each has its own getter.
     */
    @SerializedName("url")
    private String inviteUrl;
    @SerializedName("code")
    private String code;
    @SerializedName("master_ratio")
    private String masterRatio;
    /**
     * count_friends, friends_limit and reach_friends_limit are three independent keys. This class
     * never derives reachFriendsLimit from the count and the limit.
     */
    @SerializedName("count_friends")
    private int    friendsCount;
    @SerializedName("outline")
    private String outline;
    @SerializedName("outline_new")
    private String outLineNew;

    /**
     * The field title holds the JSON key topic.
     */
    @SerializedName("topic")
    private String title;
    @SerializedName("rules_topic")
    private String ruleTitle;
    @SerializedName("rules_detail")
    private String ruleContent;
    @SerializedName("share_words")
    private String shareContent;
    @SerializedName("rules_detail_limit")
    private String rulesDetailLimit;
    @SerializedName("rules_topic_limit")
    private String rulesTopicLimit;

    @SerializedName("friends_limit")
    private int friendsLimit;

    @SerializedName("invite_link")
    private String inviteLink;


    @SerializedName("reach_friends_limit")
    private boolean reachFriendsLimit;
    /**
     * Maps invite_rank. The matching setter is setShowInviteRank, and Gson reads the annotation
     * rather than the method names.
     */
    @SerializedName("invite_rank")
    private boolean isShowInviteRank;

    /**
     * Starts as an empty list, so a JSON response without reward_levels still yields a non-null
     * list, unless a setter or an explicit JSON null replaces it.
     */
    @SerializedName("reward_levels")
    private ArrayList<RewardLevelEntity> rewardLevelList = new ArrayList<>();



    public String getCode() {
        return code;
    }

    public String getEarnedCash() {
        return earnedCash;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getFriendsLimit() {
        return friendsLimit;
    }

    public String getInviteCash() {
        return inviteCash;
    }

    public String getInviteLink() {
        return inviteLink;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getMasterRatio() {
        return masterRatio;
    }

    public String getOutLineNew() {
        return outLineNew;
    }

    public String getOutline() {
        return outline;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries changes this
     * entity.
     */
    public ArrayList<RewardLevelEntity> getRewardLevelList() {
        return rewardLevelList;
    }

    public String getRuleContent() {
        return ruleContent;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public String getRulesDetailLimit() {
        return rulesDetailLimit;
    }

    public String getRulesTopicLimit() {
        return rulesTopicLimit;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTitle() {
        return title;
    }

    public boolean isReachFriendsLimit() {
        return reachFriendsLimit;
    }

    public boolean isShowInviteRank() {
        return isShowInviteRank;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setEarnedCash(String earnedCash) {
        this.earnedCash = earnedCash;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setFriendsLimit(int friendsLimit) {
        this.friendsLimit = friendsLimit;
    }

    public void setInviteCash(String inviteCash) {
        this.inviteCash = inviteCash;
    }

    public void setInviteLink(String inviteLink) {
        this.inviteLink = inviteLink;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public void setMasterRatio(String masterRatio) {
        this.masterRatio = masterRatio;
    }

    public void setOutLineNew(String outLineNew) {
        this.outLineNew = outLineNew;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setReachFriendsLimit(boolean reachFriendsLimit) {
        this.reachFriendsLimit = reachFriendsLimit;
    }

    /**
     * Stores the given reference as is, and a null here makes getRewardLevelList return null.
     */
    public void setRewardLevelList(ArrayList<RewardLevelEntity> rewardLevelList) {
        this.rewardLevelList = rewardLevelList;
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }

    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }

    public void setRulesDetailLimit(String rulesDetailLimit) {
        this.rulesDetailLimit = rulesDetailLimit;
    }

    public void setRulesTopicLimit(String rulesTopicLimit) {
        this.rulesTopicLimit = rulesTopicLimit;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShowInviteRank(boolean showInviteRank) {
        isShowInviteRank = showInviteRank;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
