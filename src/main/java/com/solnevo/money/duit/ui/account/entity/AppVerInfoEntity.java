/*
 * Gson fills these fields from the version check's JSON keys; the getters only read them back,
 * with no checking or defaults beyond Java's own.
 */
package com.solnevo.money.duit.ui.account.entity;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The version check's reply: the installed and the newest version, and how to update (1 in-app
 * update, 2 browser, 3 download the apk, 4 Google Play).
 */
public class AppVerInfoEntity implements Serializable {
    /**
     * Version strings are kept exactly as sent; nothing here compares or parses them.
     */
    @SerializedName("cur_version")
    private String curVersion;

    @SerializedName("new_version")
    private String newVersion;

    @SerializedName("title")
    private String title;

    @SerializedName("new_content")
    private String newContent;

    /**
     * A plain int, so a reply without update_type reads as 0, which is none of the four listed
     * ways.
     */
    @SerializedName("update_type")
    private int updateType;

    /**
     * apk_url and apk_name stay null when the reply omits them; callers must check before use.
     */
    @SerializedName("apk_url")
    private String apkUrl;

    @SerializedName("apk_name")
    private String apkName;

    public String getCurVersion() {
        return curVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getTitle() {
        return title;
    }

    public String getNewContent() {
        return newContent;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getApkName() {
        return apkName;
    }
}
