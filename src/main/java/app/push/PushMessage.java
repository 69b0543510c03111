/*
 * Carries one push message to PushNotifier, which reads its text, image, sound, priority, channel
 * and routing fields to build, route and report a notification. Each field is a plain mutable
 * value behind a setter. Nothing is checked or derived, so an unset string stays null and an unset
 * number or flag stays 0 or false.
 */
package app.push;

import android.net.Uri;

public class PushMessage {

    private String tag;
    private String type;
    private String subtype;
    private String title;
    private String content;
    private String messageId;
    /**
     * The only field with an initial value. getExtra returns "" until setExtra is called, but
     * setExtra(null) still makes it null.
     */
    private String extra = "";
    private String imageUrl;
    private String action;
    /**
     * PushNotifier compares this to "6" and "7" to open activities directly on tap. Any other
     * non-empty value goes to the click service together with taskId.
     */
    private String taskDetails;
    private String actionLink;
    private String taskCategory;
    private String taskId;
    /**
     * Read by PushNotifier only below Android 8.0: 1 maps to min, 2 to low and 3 to default.
     * Anything else, including the unset 0, maps to high.
     */
    private int priority;
    private boolean enabled;
    private boolean visible;
    /**
     * PushNotifier uses this both as the id passed to notify and as the request code of its tap
     * and dismiss PendingIntents. Reusing a value therefore replaces the earlier notification and
     * its actions.
     */
    private int notificationId;
    /**
     * When non-null, this sound is set on the builder and, from Android 8.0, on the channel. The
     * default sound is then left out of the notification defaults.
     */
    private Uri sound;
    /**
     * Not applied to the notification itself. PushNotifier only passes it to the dismiss service
     * as an extra.
     */
    private int visibility;

    private String remark;
    //设置notification渠道的参数
    private String channelId;
    /**
     * Together with channelId and channelDescription, this must be set before showing: the builder
     * is created with channelId, and from 8.0 a channel is registered under these three values.
     */
    private String channelName;
    private String channelDescription;


    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getAction() {
        return action;
    }

    public String getTaskDetails() {
        return taskDetails;
    }

    public String getActionLink() {
        return actionLink;
    }


    public String getTaskCategory() {
        return taskCategory;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getPriority() {
        return priority;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public Uri getSound() {
        return sound;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTaskDetails(String taskDetails) {
        this.taskDetails = taskDetails;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }

    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }
}
