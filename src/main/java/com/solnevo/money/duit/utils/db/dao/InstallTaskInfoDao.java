/*
 * Plain holder of ad, task and step ids, a step number, a package name, a report id and a user id,
 * with getters and setters only; unlike AppRunningTimeDao, it carries no time fields.
 */
package com.solnevo.money.duit.utils.db.dao;

public class InstallTaskInfoDao {

    private long adId;
    private long taskId;
    private long stepId;
    private String packageName;
    /**
     * The report id is a String, while the other ids are longs.
     */
    private String reportId;
    private int step;
    /**
     * Written by setUserId and read by getOwnUserId.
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

    public String getReportId() {
        return reportId;
    }

    public int getStep() {
        return step;
    }

    public long getStepId() {
        return stepId;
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

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStepId(long stepId) {
        this.stepId = stepId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
