/*
 * One task entry decoded by Gson, giving its name, points, creation time, any reject reason and
 * its progress as step_id against max_step; ad_id and icon are decoded but have no getter.
 */
package app.rewards;

import com.google.gson.annotations.SerializedName;

public class TaskItem {

    @SerializedName("ad_id")
    private String adId;

    @SerializedName("icon")
    private String icon;

    @SerializedName("name")
    private String name;

    @SerializedName("points")
    private int points;

    @SerializedName("reject_reason")
    private String rejectReason;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Both step values are ints that stay 0 when their keys are missing.
     */
    @SerializedName("step_id")
    private int stepId;

    @SerializedName("max_step")
    private int maxStep;

    public int getStepId() {
        return stepId;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getMaxStep() {
        return maxStep;
    }
}
