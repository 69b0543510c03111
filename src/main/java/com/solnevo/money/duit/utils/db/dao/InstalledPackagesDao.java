/*
 * Holds a packages string with a user id, written by setUserId and read back by getOwnUserId.
 */
package com.solnevo.money.duit.utils.db.dao;

public class InstalledPackagesDao {
    private String packages;
    private String userId;

    public String getOwnUserId() {
        return userId;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
