/*
 * Holds one process-wide set of session, user, device and settings values, reached through
 * getInstance. Many getters load lazily. While a field still holds its empty marker (an empty
 * string, null, 0 or -1), the getter reads a value from PrefsHelper, SecurePrefs, AppInfo or
 * ChannelReader, caches it and returns it. The lookups that take a context use the one given to
 * setContext, so that call must come before the first lazy read. Most setters change only memory.
 * setAvatarUrl, setUserName and setRegisterCountry also write to PrefsHelper, and setAppConfig
 * does so when its argument is non-null.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnevo.money.duit.ui.game.mtab.entity.GameOnlineListEntity;
import com.solnevo.money.duit.ui.task.mtab.entity.TaskEntity;

import app.user2.UserInfo;
import app.util.AppLog;
import app.util.PrefsHelper;
import app.util.SecurePrefs;
import app.util2.AppInfo;
import app.util3.ChannelReader;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 应用会话数据（单例）。多数字段在首次读取时从本地存储加载。
 */
@SuppressWarnings("all")
public class AppSession {
    /**
     * Plain in-memory values starting at 1, 2 and 3. Nothing here loads or stores them, so they
     * return to these defaults in each new process.
     */
    private int typeOne = 1;
    private int typeTwo = 2;
    private int typeThree = 3;
    public int getTypeOne() {
        return typeOne;
    }

    public void setTypeOne(int typeOne) {
        this.typeOne = typeOne;
    }

    public int getTypeTwo() {
        return typeTwo;
    }

    public void setTypeTwo(int typeTwo) {
        this.typeTwo = typeTwo;
    }
    public int getTypeThree() {
        return typeThree;
    }

    public void setTypeThree(int typeThree) {
        this.typeThree = typeThree;
    }

    private UserInfo.BindGoogleAccount bindGoogleAccount;
    public UserInfo.BindGoogleAccount getBindGoogleAccount() {
        return bindGoogleAccount;
    }

    public void setBindGoogleAccount(UserInfo.BindGoogleAccount bindGoogleAccount) {
        this.bindGoogleAccount = bindGoogleAccount;
    }

    private GameOnlineListEntity gameOnlineList;

    public GameOnlineListEntity getGameOnlineList() {
        return gameOnlineList;
    }

    public void setGameOnlineList(GameOnlineListEntity onlineList) {
        this.gameOnlineList = onlineList;
    }

    private int gamePage;

    public int getGamePage() {
        return gamePage;
    }

    public void setGamePage(int gamePage) {
        this.gamePage = gamePage;
    }

    private TaskEntity task;

    public TaskEntity getTask() {
        return task;
    }

    public void setTask(TaskEntity task) {
        this.task = task;
    }

    private int fallbackTaskCategoryId;

    private String payPalEmail;

    private String appVersion;
    private String channel;

    private int appVersionCode;
    private int screenWidth;
    private int screenHeight;
    private String avatarUrl;
    /**
     * Volatile makes a value written by one thread visible to readers on other threads. The lazy
     * getters still test and assign in two separate steps.
     */
    private volatile String userId;
    private volatile String imei;
    private volatile String iccid;
    private volatile String imsi;
    private volatile String phone;
    private String deviceId;
    private volatile String deviceUuid;
    private String deviceSerial;
    private volatile String googleAdId;
    private String timeZone;
    private String registerCountry;
    private volatile String locale;
    private boolean newUser;
    private volatile String userName;
    /**
     * Built once when the class is initialised. With the private constructor this is the only
     * instance, and getInstance always returns it.
     */
    private static AppSession userSession = new AppSession();
    /**
     * Null until setContext runs. The storage-backed getters and the AppInfo calls below that take
     * a context pass this field as it stands.
     */
    private volatile Context context;
    private volatile String referrer;

    private volatile String token;
    private String sessionId;
    private volatile String authKey;

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 自增序列.
     */
    private AtomicLong sequence = new AtomicLong(1L);
    private volatile int loginType;
    private volatile boolean inForeground;
    private int retryCount = -1;
    private volatile String pendingPayload;
    private boolean developmentSettingsEnabled;
    private boolean sdkReady;
    private boolean smsVerified;
    private boolean identityVerified;

    private boolean emailVerified;
    private boolean notificationsOn;
    private int reportTimes;
    /**
     * -1 marks not yet loaded. getCheckInNotificationType then reads the stored value, defaulting
     * to 1.
     */
    private int checkInNotificationType = -1;

    /**
     * Reads the stored setting only while the field is -1, defaulting to 1 when the key is absent.
     * Passing -1 to the setter makes the next call read storage again. Values from the setter are
     * not stored.
     */
    public int getCheckInNotificationSetting() {
        if (checkInNotificationSetting == -1) {
            checkInNotificationSetting = PrefsHelper.getInstance(context).getInt("checkInNotificationSetting", 1);
        }
        return checkInNotificationSetting;
    }

    public void setCheckInNotificationSetting(int checkInNotificationSetting) {
        this.checkInNotificationSetting = checkInNotificationSetting;
    }

    private int checkInNotificationSetting = -1;

    public int getNormalNotificationSetting() {
        if (normalNotificationSetting == -1) {
            normalNotificationSetting = PrefsHelper.getInstance(context).getInt("normal_notification_setting", 1);
        }
        return normalNotificationSetting;
    }

    public void setNormalNotificationSetting(int normalNotificationSetting) {
        this.normalNotificationSetting = normalNotificationSetting;
    }

    private int normalNotificationSetting = -1;

    /**
     * A missing key yields 0, which differs from the -1 marker, so storage is read once and later
     * calls return the cached value. There is no setter, so after the first call the value never
     * changes.
     */
    public int getUserFacebookBound() {
        if (userFacebookBound == -1) {
            userFacebookBound = PrefsHelper.getInstance(context).getInt("user_facebook_bound", 0);
        }
        return userFacebookBound;
    }

    private int userFacebookBound = -1;
    private boolean vipEnabled;
    private boolean vpnConnected;
    private boolean taskPointAnnouncePending;
    private boolean inviteEnabled;
    private boolean tutorialDone;
    private boolean guideShown;
    private int reportInterval;
    private String fallbackTaskCategoryName;
    private int totalPoint;
    private int totalToken;

    /**
     * Reloads from storage while the cached code is null or empty. This class has no setter, so
     * the stored key is the only source.
     */
    public String getInstallInviteCode() {
        if (TextUtils.isEmpty(installInviteCode)) {
            installInviteCode = PrefsHelper.getInstance(context).getString("key_install_invite_code");
        }
        return installInviteCode;
    }

    private String installInviteCode;

    public String getInstallNetworkSource() {
        if (TextUtils.isEmpty(installNetworkSource)) {
            installNetworkSource = PrefsHelper.getInstance(context).getString("key_singular_install_network_source");
        }
        return installNetworkSource;
    }

    private String installNetworkSource;

    private AppGlobalConfigEntity appConfig;

    private AppSession() {
    }

    public static AppSession getInstance() {
        return userSession;
    }

    /**
     * Asks AppInfo for the UUID without passing a context, and caches it once non-empty. An empty
     * result is requested again on the next call.
     */
    public String getDeviceUuid() {
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = AppInfo.getDeviceUuid();
        }
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }


    /**
     * 0 is the not-loaded marker, so a stored login type of 0 (or a missing key, if that reads as
     * 0) causes a storage read on every call.
     */
    public int getLoginType() {
        if (loginType == 0) {
            loginType = PrefsHelper.getInstance(context).getInt("loginType");
        }
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    /**
     * Unlike the other string getters, this one reads SecurePrefs under its own key. There is no
     * setter, so the value always comes from that store.
     */
    public String getNetworkRequestPwd() {
        if (TextUtils.isEmpty(networkRequestPwd)) {
            networkRequestPwd = SecurePrefs.getInstance(context).getString("key_network_request_pwd");
        }
        return networkRequestPwd;
    }

    private String networkRequestPwd;


    public boolean isSdkReady() {
        return sdkReady;
    }

    public void setSdkReady(boolean sdkReady) {
        this.sdkReady = sdkReady;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    public int getReportTimes() {
        return reportTimes;
    }

    public void setReportTimes(int reportTimes) {
        this.reportTimes = reportTimes;
    }

    /**
     * Set values stay in memory only. Because an empty field triggers a reload, setUserId(null) or
     * setUserId("") does not clear the id: the next call returns whatever is stored under
     * "userId".
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = PrefsHelper.getInstance(context).getString("userId");
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isDevelopmentSettingsEnabled() {
        return developmentSettingsEnabled;
    }

    public void setDevelopmentSettingsEnabled(boolean developmentSettingsEnabled) {
        this.developmentSettingsEnabled = developmentSettingsEnabled;
    }

    public String getPayPalEmail() {
        if (TextUtils.isEmpty(payPalEmail)) {
            payPalEmail = PrefsHelper.getInstance(context).getString("key_pay_pal_email");
        }
        return payPalEmail;
    }

    public void setPayPalEmail(String payPalEmail) {
        this.payPalEmail = payPalEmail;
    }

    public boolean isSmsVerified() {
        return smsVerified;
    }

    public void setSmsVerified(boolean smsVerified) {
        this.smsVerified = smsVerified;
    }

    public boolean isIdentityVerified() {
        return identityVerified;
    }

    public void setIdentityVerified(boolean identityVerified) {
        this.identityVerified = identityVerified;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isNotificationsOn() {
        return notificationsOn;
    }

    public void setNotificationsOn(boolean notificationsOn) {
        this.notificationsOn = notificationsOn;
    }

    public int getCheckInNotificationType() {
        if (checkInNotificationType == -1) {
            checkInNotificationType = PrefsHelper.getInstance(context).getInt("checkInNotificationType", 1);
        }
        return checkInNotificationType;
    }

    public void setCheckInNotificationType(int checkInNotificationType) {
        this.checkInNotificationType = checkInNotificationType;
    }

    public boolean isVipEnabled() {
        return vipEnabled;
    }

    public void setVipEnabled(boolean vipEnabled) {
        this.vipEnabled = vipEnabled;
    }

    public boolean isVpnConnected() {
        return vpnConnected;
    }

    public void setVpnConnected(boolean vpnConnected) {
        this.vpnConnected = vpnConnected;
    }

    public boolean isTaskPointAnnouncePending() {
        return taskPointAnnouncePending;
    }

    public void setTaskPointAnnouncePending(boolean taskPointAnnouncePending) {
        this.taskPointAnnouncePending = taskPointAnnouncePending;
    }

    public boolean isInviteEnabled() {
        return inviteEnabled;
    }

    public void setInviteEnabled(boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    public boolean isTutorialDone() {
        return tutorialDone;
    }

    public void setTutorialDone(boolean tutorialDone) {
        this.tutorialDone = tutorialDone;
    }

    public boolean isGuideShown() {
        return guideShown;
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    /**
     * Same lazy rule as getUserId: setToken writes memory only, and clearing it to empty makes the
     * next call reload the stored token.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PrefsHelper.getInstance(context).getString("token");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Reads key "curIccid" while empty. setIccid does not persist, so setting an empty value falls
     * back to storage.
     */
    public String getIccid() {
        if (TextUtils.isEmpty(iccid)) {
            iccid = PrefsHelper.getInstance(context).getString("curIccid");
        }
        return iccid;
    }

    /**
     * Returns 1 on the first call, then 2, 3 and so on. getAndIncrement makes each number unique
     * across threads. The counter is not stored, so it starts at 1 again in a new process.
     */
    public long nextSequence() {
        return sequence.getAndIncrement();
    }


    /**
     * Loads only while the field is null, by parsing with Gson the JSON text stored under
     * "app_global_config". An empty or missing string leaves the field null and nothing is cached,
     * so each call retries.
     */
    public AppGlobalConfigEntity getAppConfig() {
        if (appConfig == null) {
            String v = PrefsHelper.getInstance(context).getString("app_global_config");
            if (!TextUtils.isEmpty(v)) {
                try {
                    appConfig = new Gson().fromJson(v, AppGlobalConfigEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return appConfig;
    }

    /**
     * Non-null configs are serialised to JSON and stored, so getAppConfig can rebuild them in a
     * later process. setAppConfig(null) clears only memory, and the next getAppConfig reloads the
     * previously stored config.
     */
    public void setAppConfig(AppGlobalConfigEntity appConfig) {
        this.appConfig = appConfig;
        if (appConfig != null) {
            PrefsHelper.getInstance(context).putString("app_global_config", new Gson().toJson(appConfig));
        }
    }

    /**
     * 0 doubles as the not-loaded marker. A user whose points really are 0 gets a storage read on
     * every call, and setTotalPoint(0) makes the next call return the stored total instead.
     */
    public int getTotalPoint() {
        if (totalPoint == 0) {
            totalPoint = PrefsHelper.getInstance(context).getInt("total_point");
        }
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public int getReportInterval() {
        return reportInterval;
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppInfo.getDeviceId(context);
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Same 0-marker rule as getTotalPoint, under key "key_total_token".
     */
    public int getTotalToken() {
        if (totalToken == 0) {
            totalToken = PrefsHelper.getInstance(context).getInt("key_total_token");
        }
        return totalToken;
    }

    public void setTotalToken(int totalToken) {
        this.totalToken = totalToken;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getTimeZone() {
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = PrefsHelper.getInstance(context).getString("key_user_time_zone");
        }
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getAvatarUrl() {
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = PrefsHelper.getInstance(context).getString("avatar_url");
        }
        return avatarUrl;
    }

    /**
     * Writes storage before the field, so getAvatarUrl returns this url in a later process as
     * well.
     */
    public void setAvatarUrl(String url) {
        PrefsHelper.getInstance(context).putString("avatar_url", url);
        this.avatarUrl = url;
    }

    public String getUserName() {
        if (TextUtils.isEmpty(userName)) {
            userName = PrefsHelper.getInstance(context).getString("userName");
        }
        return userName;
    }

    public void setUserName(String userName) {
        PrefsHelper.getInstance(context).putString("userName", userName);
        this.userName = userName;
    }

    public int getFallbackTaskCategoryId() {
        return fallbackTaskCategoryId;
    }

    public void setFallbackTaskCategoryId(int fallbackTaskCategoryId) {
        this.fallbackTaskCategoryId = fallbackTaskCategoryId;
    }

    public String getRegisterCountry() {
        if (TextUtils.isEmpty(registerCountry)) {
            registerCountry = PrefsHelper.getInstance(context).getString("key_user_register_country");
        }
        return registerCountry;
    }

    /**
     * Persists the country too, unlike setTimeZone, so both the cache and
     * "key_user_register_country" hold the new value.
     */
    public void setRegisterCountry(String registerCountry) {
        this.registerCountry = registerCountry;
        PrefsHelper.getInstance(context).putString("key_user_register_country", registerCountry);
    }

    public String getFallbackTaskCategoryName() {
        return fallbackTaskCategoryName;
    }

    public void setFallbackTaskCategoryName(String fallbackTaskCategoryName) {
        this.fallbackTaskCategoryName = fallbackTaskCategoryName;
    }

    /**
     * Returns false for a null or empty token. Otherwise it returns true unless the boolean under
     * "show_share_dialog" plus the token is set; for token "a1" the key is "show_share_dialoga1".
     * This class never writes that key.
     */
    public boolean shouldShowShareDialog(String dialogToken) {
        if (TextUtils.isEmpty(dialogToken)) {
            return false;
        }
        return !PrefsHelper.getInstance(context).getBoolean("show_share_dialog" + dialogToken);
    }

    /**
     * True until the "show_exchange_guide_animator" flag is stored as true. It is read from
     * storage on every call, not cached.
     */
    public boolean shouldShowExchangeGuide() {
        return !PrefsHelper.getInstance(context).getBoolean("show_exchange_guide_animator");
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replacing the context does not reload fields already cached. Only values still at their
     * empty marker are read through the new one.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    /**
     * Caches AppInfo's locale in lower case, so "en_US" becomes "en_us". An empty result is
     * requested again next time.
     */
    public String getLocale() {
        if (TextUtils.isEmpty(locale)) {
            locale = AppInfo.getLocale().toLowerCase();
        }
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Retries ChannelReader while the cached channel is empty or "unknown". A null result becomes
     * "" and an exception becomes "unknown", and both pass the retry test, so only a real channel
     * name is kept across calls.
     */
    public String getChannel() {
        if (TextUtils.isEmpty(channel) || "unknown".equals(channel)) {
            try {
                channel = ChannelReader.getChannel(context);
                if (channel == null) {
                    channel = "";
                }
                AppLog.info("The channel of the apk is: " + channel);
            } catch (Exception e) {
                channel = "unknown";
                AppLog.error("Getting apk channel exception.", e);
            }
        }
        return channel;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    /**
     * Width and height use 0 as the not-loaded marker and read "screenWidth" and "screenHeight"
     * from storage. Their setters change memory only.
     */
    public int getScreenWidth() {
        if (screenWidth == 0) {
            screenWidth = PrefsHelper.getInstance(context).getInt("screenWidth");
        }
        return screenWidth;
    }

    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    public int getScreenHeight() {
        if (screenHeight == 0) {
            screenHeight = PrefsHelper.getInstance(context).getInt("screenHeight");
        }
        return screenHeight;
    }

    public void setScreenHeight(int height) {
        screenHeight = height;
    }

    /**
     * Reads "googleAdId" while empty. setGoogleAdId does not persist.
     */
    public String getGoogleAdId() {
        if (TextUtils.isEmpty(googleAdId)) {
            googleAdId = PrefsHelper.getInstance(context).getString("googleAdId");
        }
        return googleAdId;
    }

    public void setGoogleAdId(String adId) {
        googleAdId = adId;
    }

    /**
     * imei, imsi and phone follow one rule: each is read from its "cur"-prefixed key while empty
     * and set only in memory.
     */
    public String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = PrefsHelper.getInstance(context).getString("curImei");
        }
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = PrefsHelper.getInstance(context).getString("curImsi");
        }
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getPhone() {
        if (TextUtils.isEmpty(phone)) {
            phone = PrefsHelper.getInstance(context).getString("curPhone");
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPendingPayload() {
        return pendingPayload;
    }

    public void setPendingPayload(String pendingPayload) {
        this.pendingPayload = pendingPayload;
    }

    /**
     * Asks AppInfo with the held context. As with deviceId, an empty result is requested again on
     * each call.
     */
    public String getDeviceSerial() {
        if (TextUtils.isEmpty(deviceSerial)) {
            deviceSerial = AppInfo.getDeviceSerial(context);
        }
        return deviceSerial;
    }
}
