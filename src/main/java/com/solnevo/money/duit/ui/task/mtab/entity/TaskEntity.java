/*
 * Describes one task entry that Gson parses from JSON, where @SerializedName ties each field to
 * its key and several fields take names unlike their keys (points to point, list_image to picture,
 * click_id to serverId). Integer constants name some of the codes held in type, source,
 * hotIconState and hasPromote. Two nested types carry the promote block and the show-task block,
 * each read from its own JSON object. Most fields have a getter and a setter, but hasPromote,
 * promoteData, showLink and clickUrl have only getters, so through this class's methods they can
 * only be filled from the JSON.
 */
package com.solnevo.money.duit.ui.task.mtab.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Serializable for Java serialization; the nested PromoteData and ForShowTaskData also implement
 * it, because serializing a TaskEntity whose nested field is non-null would otherwise throw
 * NotSerializableException.
 */
public class TaskEntity implements Serializable {

    /**
     * Task kind code; the TASK_TYPE_ constants name some of its values, and any other number from
     * the JSON is stored as is.
     */
    @SerializedName(value = "type")
    private int type;
    public static final int TASK_TYPE_STEP = 1;
    public static final int TASK_TYPE_THIRD = 3;
    public static final int TASK_TYPE_WEB = 4;

    public static final int TASK_TYPE_ADJOE = 6;

    /**
     * Codes for the source field, which is separate from type, so a task can pair any type code
     * with any source code.
     */
    public static final int SOURCE_TYPE_FYBER = 10;
    public static final int SOURCE_TYPE_IRONSOURCE = 11;
    public static final int SOURCE_TYPE_TAPJOY = 12;

    @SerializedName(value = "source")
    private int source;

    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "outline")
    private String outline;
    @SerializedName(value = "points")
    private int point;
    @SerializedName(value = "icon")
    private String icon;
    @SerializedName(value = "list_image")
    private String picture;
    /**
     * The size is kept as the text the JSON gives, not as a number, so no unit conversion happens
     * here.
     */
    @SerializedName(value = "apk_size")
    private String downloadSize;

    /**
     * 0 or 1, as named by HOT_ICON_HIDE and HOT_ICON_SHOW below; when the key is missing, the
     * field defaults to 0, the hide value.
     */
    @SerializedName(value = "show_angle")
    private int hotIconState;

    public static final int HOT_ICON_HIDE = 0;
    public static final int HOT_ICON_SHOW = 1;

    @SerializedName(value = "link")
    private String webLink;
    @SerializedName(value = "angle")
    private String angleUrl;
    @SerializedName(value = "sdk_uid")
    private String sdkUid;
    @SerializedName(value = "app_id")
    private String sdkAppId;
    /**
     * Starts as an empty string so it is not null when the JSON lacks placement_id, because Gson
     * builds the object through its no-arg constructor and overwrites only the keys that appear;
     * an explicit JSON null still sets it to null.
     */
    @SerializedName(value = "placement_id")
    private String sdkPlacementId = "";
    @SerializedName(value = "sdk_name")
    private String sdkName;
    @SerializedName(value = "click_id")
    private String serverId;
    /**
     * An int flag rather than a boolean; SHOW_PROMOTE_TIME names the value 1, and isHasPromote
     * returns the raw int.
     */
    @SerializedName(value = "is_promote")
    private int hasPromote;

    public static final int SHOW_PROMOTE_TIME = 1;

    /**
     * Null when the JSON has no data_before_promote object, so callers of getPromoteData must
     * handle null.
     */
    @SerializedName(value = "data_before_promote")
    private PromoteData promoteData;
    @SerializedName(value = "show_url")
    private String showLink;
    @SerializedName(value = "click_url")
    private String clickUrl;
    /**
     * Defaults to false when new_user is absent.
     */
    @SerializedName(value = "new_user")
    private boolean isNewUser;
    /**
     * Null when data_for_show_task is absent, as with promoteData.
     */
    @SerializedName(value = "data_for_show_task")
    private ForShowTaskData forShowTaskData;

    /**
     * 获取角标url
     */
    public String getAngleUrl() {
        return angleUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDownloadSize() {
        return downloadSize;
    }


    public ForShowTaskData getForShowTaskData() {
        return forShowTaskData;
    }

    /**
     * 获取角标状态
     **/
    public int getHotIconState() {
        return hotIconState;
    }


    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public String getOutline() {
        return outline;
    }

    public String getPicture() {
        return picture;
    }

    public int getPoint() {
        return point;
    }

    public PromoteData getPromoteData() {
        return promoteData;
    }


    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkPlacementId() {
        return sdkPlacementId;
    }

    public String getSdkUid() {
        return sdkUid;
    }

    public String getServerId() {
        return serverId;
    }

    public String getShowLink() {
        return showLink;
    }

    public int getSource() {
        return source;
    }


    public int getType() {
        return type;
    }

    public String getWebLink() {
        return webLink;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    /**
     * Returns the raw int flag; compare it with SHOW_PROMOTE_TIME rather than treating it as a
     * boolean.
     */
    public int isHasPromote() {
        return hasPromote;
    }

    public void setAngleUrl(String angleUrl) {
        this.angleUrl = angleUrl;
    }

    public void setDownloadSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setForShowTaskData(ForShowTaskData forShowTaskData) {
        this.forShowTaskData = forShowTaskData;
    }

    public void setHotIconState(int hotIconState) {
        this.hotIconState = hotIconState;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setSdkPlacementId(String sdkPlacementId) {
        this.sdkPlacementId = sdkPlacementId;
    }

    public void setSdkUid(String sdkUid) {
        this.sdkUid = sdkUid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and a null one prints as null.
        return "TaskEntity{" +
                "type=" + type +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", outline='" + outline + '\'' +
                ", point=" + point +
                ", icon='" + icon + '\'' +
                ", picture='" + picture + '\'' +
                ", downloadSize='" + downloadSize + '\'' +
                ", hotIconState=" + hotIconState +
                ", webLink='" + webLink + '\'' +
                ", angleUrl='" + angleUrl + '\'' +
                ", source=" + source +
                ", sdkUid='" + sdkUid + '\'' +
                ", sdkAppId='" + sdkAppId + '\'' +
                ", sdkPlacementId='" + sdkPlacementId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", sdkName='" + sdkName + '\'' +
                ", hasPromote=" + hasPromote +
                "', showLink='" + showLink + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", promoteData='" + promoteData + '\'' +
                ", isNewUser='" + isNewUser + '\'' +
                ", forShowTaskData='" + forShowTaskData +
                '}';
    }


    /**
     * Gson fills the public fields directly from countdown and points; the getters return the same
     * values.
     */
    public static class PromoteData implements Serializable {
        @SerializedName(value = "countdown")
        public long countDown;
        @SerializedName(value = "points")
        public int promotePoint;

        public long getCountDown() {
            return countDown;
        }

        public int getPromotePoint() {
            return promotePoint;
        }

        @Override
        public String toString() {
            return "PromoteData{" +
                    "promotePoint=" + promotePoint +
                    ", countDown=" + countDown +
                    '}';
        }
    }

    /**
     * Holds the remain_cap value from data_for_show_task; it defaults to 0 when the key is absent.
     */
    public static class ForShowTaskData implements Serializable {
        @SerializedName(value = "remain_cap")
        public int remainCap;

        public int getRemainCap() {
            return remainCap;
        }

        public void setRemainCap(int remainCap) {
            this.remainCap = remainCap;
        }

        @Override
        public String toString() {
            return "ForShowTaskData{" +
                    "remainCap=" + remainCap +
                    '}';
        }
    }
}
