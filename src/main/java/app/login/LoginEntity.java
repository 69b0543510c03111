package app.login;

import com.google.gson.annotations.SerializedName;

/**
 * The account a log-in returns, with or without registration: the session token and the user's
 * id, name, avatar and country of registration; or, refusing an app below the minimum version, the
 * version to update to and how.
 */
public class LoginEntity {
    @SerializedName("token")
    private String token;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String username;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("register_country")
    private String registerCountry;
    /** The newest version, which the log-in refused for an app below the minimum version. */
    @SerializedName("new_app_develop")
    private int newAppDevelop;
    @SerializedName("new_app_version")
    private String newAppVersion;
    @SerializedName("upgrade_desc")
    private String upgradeDesc;
    /** How to update: UpdateActivity's update type (1-4). */
    @SerializedName("upgrade_mode")
    private int upgradeMode;
    @SerializedName("app_download_url")
    private String appDownloadUrl;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRegisterCountry() {
        return registerCountry;
    }

    public int getNewAppDevelop() {
        return newAppDevelop;
    }

    public String getNewAppVersion() {
        return newAppVersion;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public int getUpgradeMode() {
        return upgradeMode;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }
}
