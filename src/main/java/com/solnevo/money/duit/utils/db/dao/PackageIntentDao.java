/*
 * Plain holder that pairs a package name with an intent string, together with ad, task and step
 * ids, a step number, a report id and a user id; it only stores and returns values.
 */
package com.solnevo.money.duit.utils.db.dao;

public class PackageIntentDao {
    private long adId;
    private long taskId;
    private long stepId;
    private String packageName;
    /**
     * A String id, unlike the long adId, taskId and stepId.
     */
    private String reportId;
    private int step;
    /**
     * The intent is kept as plain text; this class neither parses nor checks it.
     */
    private String intent;
    /**
     * Set with setUserId and read with getOwnUserId.
     */
    private String userId;

    public long getAdId() {
        return adId;
    }

    public String getIntent() {
        return intent;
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

    public void setIntent(String intent) {
        this.intent = intent;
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
