/*
 * Gson-mapped result of an H5 game ad click, holding whether skipping is allowed, the point and
 * token rewards, and a daily-limit flag kept as an int.
 */
package com.solnevo.money.duit.ui.activity.mtab.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class H5GameAdClickEntity implements Serializable {
    /**
     * JSON key skip, and an absent key means false.
     */
    @SerializedName("skip")
    private boolean canSkip;

    @SerializedName("point")
    private int point;

    @SerializedName("token")
    private int token;

    /**
     * An int rather than a boolean, and a missing reach_daily_limit key leaves 0.
     */
    @SerializedName("reach_daily_limit")
    private int reachDailyLimit;


    public int getPoint() {
        return point;
    }

    public int getReachDailyLimit() {
        return reachDailyLimit;
    }

    public int getToken() {
        return token;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setReachDailyLimit(int reachDailyLimit) {
        this.reachDailyLimit = reachDailyLimit;
    }

    public void setToken(int token) {
        this.token = token;
    }
}
