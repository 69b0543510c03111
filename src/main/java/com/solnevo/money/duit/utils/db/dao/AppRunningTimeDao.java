/*
 * Plain holder of ids for an ad, a task and a step, plus a step number, a package name, a report
 * id, a user id, and ran and target times, with only getters and setters.
 */
package com.solnevo.money.duit.utils.db.dao;

public class AppRunningTimeDao {
    private long adId;
    private long taskId;
    private long stepId;
    /**
     * Both times are longs; this class does not compare them or check that ranTime stays below
     * targetTime.
     */
    private long ranTime;
    private long targetTime;
    private String packageName;
    private String reportId;
    /**
     * step is an int number kept apart from the long stepId; nothing here ties one to the other.
     */
    private int step;
    /**
     * Set through setUserId and read through getOwnUserId.
     */
    private String userId;

    public long getAdId() {
        return adId;
    }

    public String getOwnUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getRanTime() {
        return ranTime;
    }

    public String getReportId() {
        return reportId;
    }

    public int getStep() {
        return step;
    }

    public long getStepId() {
        return stepId;
    }

    public long getTargetTime() {
        return targetTime;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRanTime(long ranTime) {
        this.ranTime = ranTime;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStepId(long stepId) {
        this.stepId = stepId;
    }

    public void setTargetTime(long targetTime) {
        this.targetTime = targetTime;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
