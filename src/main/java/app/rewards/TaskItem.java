package app.rewards;

import l4.c;

public class TaskItem {

    @c("ad_id")
    private String adId;

    @c("icon")
    private String icon;

    @c("name")
    private String name;

    @c("points")
    private int points;

    @c("reject_reason")
    private String rejectReason;

    @c("created_at")
    private String createdAt;

    /**
     * Nothing here ties stepId to maxStep; any ordering between them, and what 0 means for either,
     * comes from the data.
     */
    @c("step_id")
    private int stepId;

    @c("max_step")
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
