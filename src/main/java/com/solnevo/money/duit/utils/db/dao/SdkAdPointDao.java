/*
 * Holds one ad id with a uid string and an int point count, through plain getters and setters.
 */
package com.solnevo.money.duit.utils.db.dao;

public class SdkAdPointDao {
    private long adId;
    private String uid;
    /**
     * Defaults to 0 until setPoint is called.
     */
    private int point;

    public long getAdId() {
        return adId;
    }

    public int getPoint() {
        return point;
    }

    public String getUid() {
        return uid;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
