/*
 * Plain holder of an ad id, a package name, a ran time, a target time and a user id, offering only
 * getters and setters.
 */
package com.solnevo.money.duit.utils.db.dao;

public class AppExtraBoundsRunningTimeDao{
    private long adId;
    private long ranTime;
    private String packageName;
    /**
     * Stored as a String, unlike the long ranTime, so comparing the two needs parsing first.
     */
    private String targetTime;
    /**
     * Written by setUserId and read back by getOwnUserId; there is no getUserId.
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

    public String getTargetTime() {
        return targetTime;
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

    public void setTargetTime(String targetTime) {
        this.targetTime = targetTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
