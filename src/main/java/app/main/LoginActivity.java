/*
 * Runs the launch screen, which fills the session with device, language, screen and network
 * values, then either goes straight to HomeActivity when a token is stored or waits for the app's
 * global configuration before a login that needs no registration. A single background executor
 * fetches the advertising id. Once any id is known, whichever thread first wins markRequestAppType
 * starts the configuration step, so it runs at most once. The configuration comes from a cached
 * Gson string or from the presenter, whose callbacks on this class show the terms and login
 * fragment, block the user on VPN or developer mode, or start the login. A successful login saves
 * the account and opens HomeActivity, and a version rejection hands over to UpdateActivity.
 */
package app.main;

import com.solnevo.money.duit.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.config.AppGlobalConfigEntity;
import app.config.AppSession;
import app.base.BaseFragmentActivity;
import app.dialog.BadgeDialog;
import app.login.LoginEntity;
import app.presenter.phone.LoginPresenter;
import app.presenter.phone.LoginPresenterImpl;
import app.update.UpdateActivity;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DeviceInfo;
import app.util.DeviceUtils;
import app.util.PrefsHelper;
import app.util2.AppInfo;
import app.util2.PermissionUtils;
import app.util2.ScreenUtils;
import app.util3.AdIdUtils;
import network.NetworkUtils;
import app.work.WorkScheduler;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.singular.sdk.Singular;

import ad.callback.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** app启动入口页面
 */
public class LoginActivity extends BaseFragmentActivity implements GlobalConfigLoginCallback {

    /**
     * Request code handled by onRequestPermissionsResult; results for any other code fall through
     * to the empty default branch.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x11;

    private RelativeLayout mRlayoutAgree;
    private CheckBox mChkAgree;
    private LinearLayout mLlayoutTermsPolicy;
    private TextView mTxtDisagreeTips;
    private TextView mTxtTermsTips;
    private TextView mTxtPolicyTips;
    private GoogleLoginActivity mGoogleLoginFragment;
    /**
     * While true, the keyboard listener in initImmersionBar hides and restores the agreement
     * views; init sets it back to true on each start.
     */
    private boolean mIsShowPolicyLayout = true;
    /**
     * Mirrors the agreement checkbox. init starts it as accepted, and both the row click and the
     * checkbox listener keep it in step with the box.
     */
    private boolean mIsAgreeTermsPolicy;
    private LoginPresenter mPresenter;
    /**
     * Created lazily by showNormalErrorTipsDialog and set back to null on confirm or destroy.
     * While an instance exists, a later call with another type reuses it, so the first type is
     * still shown.
     */
    private BadgeDialog normalErrorTipsDialog; // 非google登陆时的相关错误提示
    /**
     * Read and written by both the main thread and the executor thread; markRequestAppType is the
     * synchronized gate that claims it.
     */
    private boolean isRequestAppType; // 是否已经请求app类型的接口
    private ImageView mIvLoginBanner;
    /**
     * Thread that reads the install referrer; kept so onDestroy can interrupt it and drop the
     * reference.
     */
    private Thread mInitThread;


    /**
     * Static, so all instances of this activity share one worker, and ad id lookups from repeated
     * launches queue one after another.
     */
    private static final ExecutorService SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();


    /**
     * Runs entirely on SINGLE_EXECUTOR. It stores a usable id in AppSession and preferences, then
     * tries to claim the configuration step, so getAppVersionType may run on this worker thread
     * rather than the main thread.
     */
    private void getGoogleAdId() {
        SINGLE_EXECUTOR.execute(() -> {
            try {
                String googleAdId = AdIdUtils.getAdId(getApplicationContext());
                // Logs the raw id before validation, including empty values and the constant
                // rejected on the next check.
                AppLog.info( "Getting google ad id: " + googleAdId);
                // 调用线程方式,获取到的值,很多都是全零的uuid
                if (!TextUtils.isEmpty(googleAdId) && !googleAdId.equals("00000000-0000-0000-0000-000000000000")) {
                    // Only an id that is non-empty and differs from the constant compared above
                    // reaches the session and the stored copy.
                    AppLog.info( "Successfully obtained google ad id.");
                    // 赋值到全局管理
                    AppSession.getInstance().setGoogleAdId(googleAdId);
                    // The saved copy lets initApplicationData on a later launch start the
                    // configuration step at once, without waiting for this lookup.
                    PrefsHelper.getInstance(getApplicationContext()).putString("googleAdId", googleAdId);
                }
                /**
                 * 先调用获取googleAdId的接口,再调用产品版本的接口
                 */
                if (markRequestAppType()) {
                    // 请求app类型的接口
                    getAppVersionType();
                    // A true result from markRequestAppType has already set this flag, so this
                    // second write changes nothing.
                    isRequestAppType = true;
                }
            } catch (Exception e) {
                // An exception from the lookup or from the configuration step ends the task here;
                // the claim flag keeps whatever value it had by then.
                AppLog.exception( "Get google ad id exception.", e);
            }
        });
    }

    /**
     * Atomically claims the app type request, so it is started by one thread only.
     */
    private synchronized boolean markRequestAppType() {
        if (isRequestAppType) {
            return false;
        }
        // Set inside the lock before returning, so a second caller, on either thread, sees true
        // and gets false.
        isRequestAppType = true;
        return true;
    }

    @Override
    protected int getContentView() {
        // Layout that holds the views bound in findView, including the flayout_login container
        // used for the login fragment.
        return R.layout.activity_login;

    }

    @Override
    protected void findView() {
        // init, initImmersionBar and registerListener all dereference these fields, so they must
        // be bound before those run.
        mTxtDisagreeTips = findViewById(R.id.txt_tips);
        mRlayoutAgree = findViewById(R.id.rlayout_agree);
        mChkAgree = findViewById(R.id.chk_agree);
        mLlayoutTermsPolicy = findViewById(R.id.llayout_terms);
        mTxtTermsTips = findViewById(R.id.txt_terms);
        mTxtPolicyTips = findViewById(R.id.txt_policy);
        mIvLoginBanner = findViewById(R.id.iv_login_banner);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("ResourceType")
    @Override
    protected void init() {
        setCheckDeveloperMode(false);
        // 根据语言来区分banner
        if (AppInfo.getLanguage().equalsIgnoreCase("in")){
            mIvLoginBanner.setImageResource(R.mipmap.icon_login_banner);
        } else {
            mIvLoginBanner.setImageResource(R.mipmap.icon_login_banner_idn);
        }

        mIsShowPolicyLayout = true;
        // Set on every creation, and set again in onNewIntent.
        PrefsHelper.getInstance(this).putBoolean("jumpLoginActivity", true);

        // The presenter must exist before initApplicationData, because that call can reach
        // requestAppGlobalConfig, and so mPresenter, synchronously on the main thread when a
        // cached ad id is found.
        mPresenter = new LoginPresenterImpl(this);
        // 初始化app的全局信息
        initApplicationData();
        // Read after initApplicationData, so it reflects the session as that method left it.
        String token = AppSession.getInstance().getToken();
        // The agreement starts accepted and the box starts checked, so the disagree tip stays
        // hidden unless the user unticks it.
        mIsAgreeTermsPolicy = true;
        mChkAgree.setChecked(true);

        // 添加下划线
        mTxtTermsTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtTermsTips.getPaint().setAntiAlias(true);

        mTxtPolicyTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTxtPolicyTips.getPaint().setAntiAlias(true);

        // 检查用户的登录状态，根据账号状态来跳转不同页面
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "others");
        // The first event records only whether a token exists; the routing decision follows below.
        if (TextUtils.isEmpty(token)) {
            params.putString("response_type", "logout");
        } else {
            params.putString("response_type", "login");
        }
        AnalyticsHelper.getInstance().logEvent("check_userloginstatus", params);

        // With a token, the agreement views are hidden, referrer work is started, and the screen
        // is replaced by HomeActivity. Without one, nothing more happens here, and the screen
        // waits for the configuration callbacks.
        if (!TextUtils.isEmpty(token)) {
            mLlayoutTermsPolicy.setVisibility(View.GONE);
            mRlayoutAgree.setVisibility(View.GONE);
            mIvLoginBanner.setVisibility(View.GONE);
            // 获取install referrer code
            initInstallReferrer();
            // token不为空则直接进入首页
            if (!TextUtils.isEmpty(AppSession.getInstance().getToken())) {
                Intent intent = new Intent(this, HomeActivity.class);
                // NEW_TASK together with CLEAR_TOP starts home in a task cleared above it; finish
                // then removes this screen from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // finish does not stop this method, so the auto-login success event is still
                // logged after the home screen is requested.
                Bundle params1 = new Bundle();
                params1.putString("module", "login");
                params1.putString("event_type", "others");
                params1.putString("reference_way", "auto_login");
                AnalyticsHelper.getInstance().logEvent("app_login_success", params1);
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        // Makes the status bar transparent with dark icons and lets the layout follow the
        // keyboard. The keyboard listener shares the agreement flags kept by this class.
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true).keyboardEnable(true).
                setOnKeyboardListener((isPopup, keyboardHeight) ->{
                    // Keyboard changes leave the agreement views alone when the policy layout is
                    // not meant to be shown.
                    if (!mIsShowPolicyLayout) {
                        return;
                    }
                    // An open keyboard hides all three agreement views. When it closes, only the
                    // disagree tip is restored, following mIsAgreeTermsPolicy; the other two views
                    // stay hidden here.
                    if(isPopup){
                        mTxtDisagreeTips.setVisibility(View.GONE);
                        mRlayoutAgree.setVisibility(View.GONE);
                        mLlayoutTermsPolicy.setVisibility(View.GONE);
                    } else {
                        if (mIsAgreeTermsPolicy) {
                            mTxtDisagreeTips.setVisibility(View.GONE);
                        } else {
                            mTxtDisagreeTips.setVisibility(View.VISIBLE);
                        }
                    }
                }).init();

    }

    /**
     * Chooses between the cached configuration and a network request. It can run on the executor
     * thread or on the main thread, depending on who claimed the step.
     */
    private void getAppVersionType() {
        // 检查本地缓存的产品类型版本
        String appTypeStr = PrefsHelper.getInstance(this).getString("app_global_config");
        String appVersionName = PrefsHelper.getInstance(this).getString("appVersionName");
        String versionName = DeviceInfo.Companion.getVersionName();
        AppGlobalConfigEntity appConfig = null;
        if (!TextUtils.isEmpty(appVersionName)) {
            appVersionName.equals(versionName);
        }

        // 如果appType不为空，登录状态已有效,则不需要请求该接口
        if (!TextUtils.isEmpty(appTypeStr)) {
            try {
                Gson gson = new Gson();
                // A malformed cached string throws JsonSyntaxException, which is caught and leaves
                // appConfig null, so the request path is taken instead of failing.
                appConfig = gson.fromJson(appTypeStr, AppGlobalConfigEntity.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // The cache is used only when a token exists and the JSON parsed. For example, a valid
        // cached string with an empty token still triggers requestAppGlobalConfig.
        if (TextUtils.isEmpty(AppSession.getInstance().getToken()) || appConfig == null) {
            requestAppGlobalConfig();
        } else {
            AppSession.getInstance().setAppConfig(appConfig);
            // The formatted details are built only in debug builds; the country name comes from
            // the app type stored in the cached entity.
            if (AppLog.isDebug()) {
                AppLog.info(String.format("The app type name: %1s, language: %2s, country: %3s, time zone: %4s",
                        AppGlobalConfigEntity.Companion.countryName(appConfig.getAppType()),
                        appConfig.getLocale(), appConfig.getCountry(), AppSession.getInstance().getTimeZone()));
            }

            // Records that the configuration came from the local cache, with the app type as the
            // response info.
            Bundle params = new Bundle();
            params.putString("module", "login");
            params.putString("event_type", "others");
            params.putString("error_type", "others");
            params.putString("request_info", "local");
            params.putString("response_type", "success");
            params.putString("response_info", String.valueOf(appConfig.getAppType()));
            AnalyticsHelper.getInstance().logEvent("productversion_status", params);
        }
    }

    /**
     * 请求app的全局配置
     */
    private void requestAppGlobalConfig() {
        // The presenter reports back through the getAppGlobalConfig callbacks of this class. Each
        // of them dismisses the loading dialog shown here.
        mPresenter.getAppGlobalConfig();
        // The caller may be the executor thread, so the dialog is posted to the UI thread and
        // never shown directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(true);
            }
        });
    }

    /**
     * Initialize application data.
     */
    private void initApplicationData() {
        // 获取Google ad id
        getGoogleAdId();
        // The ad id lookup above is started first so it overlaps this work. deviceId holds
        // AppInfo.getAppVersionName, and it is later compared with the stored appVersionName to
        // classify the launch.
        String deviceId = AppInfo.getAppVersionName(this);
        String deviceUuid = AppInfo.getLanguage();
        String locale = AppInfo.getCountry();
        // 获取屏幕宽高
        int[] xyValue = ScreenUtils.getScreenSize(this);
        AppSession.getInstance().setDeviceId(deviceId);
        AppSession.getInstance().setDeviceUuid(deviceUuid);
        AppSession.getInstance().setLocale(locale);
        // The session id is set to the name of the current network type.
        AppSession.getInstance().setSessionId(NetworkUtils.getNetworkType(this).name());

        // Screen size reaches the session only when ScreenUtils returns exactly two values, width
        // then height.
        if (xyValue != null && xyValue.length == 2) {
            AppSession.getInstance().setScreenWidth(xyValue[0]);
            AppSession.getInstance().setScreenHeight(xyValue[1]);
        }

        // A cached id from an earlier launch lets the configuration step start here on the main
        // thread. The background lookup then fails its claim, or the reverse if it claimed first,
        // so only one of them runs.
        String googleAdId = PrefsHelper.getInstance(this).getString("googleAdId");

        if (!TextUtils.isEmpty(googleAdId) && markRequestAppType()) {
            // 获取app的产品类型版本
            getAppVersionType();
            // markRequestAppType has already set this flag when this branch runs.
            isRequestAppType = true;
        }

        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("action", "openapp");
        params.putString("event_type", "others");
        /*
        * 新安装启动app请求：appversionname无
           升级启动app请求：appversionname不相同
           启动app请求：appversionname相同 */
        if (TextUtils.isEmpty(PrefsHelper.getInstance(this).getString("appVersionName"))) {
            // An empty stored version gives firstopen_download, a different one gives
            // firstopen_update, and an equal one gives notfirstopen. For example, a stored "1.2.0"
            // against a current "1.3.0" gives firstopen_update.
            params.putString("request_info", "firstopen_download");
        } else if (!deviceId.equals(PrefsHelper.getInstance(this).getString("appVersionName"))) {
            params.putString("request_info", "firstopen_update");
        } else {
            params.putString("request_info", "notfirstopen");
        }
        AnalyticsHelper.getInstance().logEvent("openapp", params);

        // Overwritten only after the event has been logged, because the classification above needs
        // the previous value.
        PrefsHelper.getInstance(this).putString("appVersionName", deviceId);
        PrefsHelper.getInstance(this).putString("language", deviceUuid);
        PrefsHelper.getInstance(this).putString("country", locale);
        if (xyValue != null && xyValue.length == 2) {
            PrefsHelper.getInstance(this).putInt("screenWidth", xyValue[0]);
            PrefsHelper.getInstance(this).putInt("screenHeight", xyValue[1]);
        }
    }


    /**
     * Schedules background work, then reads the install referrer on a new thread. That thread
     * returns at once when key_is_auto_bind_invite_code is already set in preferences.
     */
    private void initInstallReferrer() {

        WorkScheduler.scheduleBackgroundWork(getApplicationContext());

        mInitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 判断sp中的key是否存在,如果存在,则直接返回
                if (PrefsHelper.getInstance(mContext).getBoolean("key_is_auto_bind_invite_code")) return;
                InstallReferrerClient mReferrerClient;
                mReferrerClient = InstallReferrerClient.newBuilder(LoginActivity.this).build();
                // The connection result arrives asynchronously in this listener, not on the thread
                // that starts it.
                mReferrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                AppLog.infoWithTag("InstallReferrerClient","Connection established.");
                                ReferrerDetails response = null;
                                try {
                                    response = mReferrerClient.getInstallReferrer();
                                    String referrerUrl = response.getInstallReferrer();
                                    // Parameters are scanned only when the referrer contains "&".
                                    // For "utm_source=x&utm_content=ABC", "ABC" is saved as
                                    // key_install_invite_code, while a lone "utm_content=ABC" is
                                    // not parsed.
                                    if (referrerUrl.contains("&")) {
                                        String[] tempParams = referrerUrl.split("&");
                                        if (tempParams.length > 0) {
                                            for (String s : tempParams) {
                                                if (s.contains("=")) {
                                                    // With more than one "=" in a pair, only the text
                                                    // between the first and second "=" is kept; a pair
                                                    // with an empty value gives one element and is
                                                    // skipped by the length check.
                                                    String[] str = s.split("=");
                                                    if (str[0].equals("utm_content") && str.length > 1) {
                                                        PrefsHelper.getInstance(mContext).putString(
                                                                "key_install_invite_code", str[1]);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    AppLog.infoWithTag("InstallReferrerClient",referrerUrl);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case InstallReferrerClient.InstallReferrerResponse
                                    .FEATURE_NOT_SUPPORTED:
                                AppLog.infoWithTag("InstallReferrerClient","API not available on the current Play Store app.");
                                break;
                            case InstallReferrerClient.InstallReferrerResponse
                                    .SERVICE_UNAVAILABLE:
                                AppLog.infoWithTag("InstallReferrerClient","Connection couldn't be established.");
                                break;
                        }
                        // The connection is ended after every response code, including codes that
                        // no case handles.
                        mReferrerClient.endConnection();
                    }

                    // A disconnect is ignored, and no reconnection is attempted.
                    @Override
                    public void onInstallReferrerServiceDisconnected() {

                    }
                });
            }
        });
        mInitThread.start();
    }

    private void isGPAvailable() {
        // Logs the raw Play services status code, so failure reasons stay distinguishable in
        // analytics.
        int gpStatus = GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(this);
        // 加入打点
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("action", "openapp");
        params.putString("event_type", "others");
        if (gpStatus == ConnectionResult.SUCCESS) {
            params.putString("response_type", "success");
        } else {
            params.putString("response_type", "fail");
        }
        params.putString("response_info", String.valueOf(gpStatus));
        AnalyticsHelper.getInstance().logEvent("gpservices_status", params);
    }

    private void showFacebookLoginPage() {
        // One fragment instance is reused across calls and placed into flayout_login through the
        // base changeFragment.
        if (mGoogleLoginFragment == null) {
            mGoogleLoginFragment = new GoogleLoginActivity();
        }
        changeFragment(mGoogleLoginFragment, R.id.flayout_login);
    }

    /**
     * 弹出错误提示弹框
     * @param type
     */
    private void showNormalErrorTipsDialog(int type) {
        if (normalErrorTipsDialog == null) {
            // The type is fixed when the dialog is built. Confirming clears the field and closes
            // this screen, so the user cannot go on past the error.
            normalErrorTipsDialog = new BadgeDialog(this, type);
            normalErrorTipsDialog.setListener(new BadgeDialog.DeveloperModeListener() {
                @Override
                public void onConfirm() {
                    normalErrorTipsDialog = null;
                    finish();
                }
            });
            normalErrorTipsDialog.show();
        } else {
            // An existing dialog is only shown again if it is hidden, which keeps it from being
            // shown twice.
            if (!normalErrorTipsDialog.isShowing()) {
                normalErrorTipsDialog.show();
            }
        }

    }

    /**
     * 隐藏协议相关的布局
     */
    public void hidePolicyLayout() {
        // Hides all three agreement views at once; it is public so callers outside this class can
        // use it.
        mTxtDisagreeTips.setVisibility(View.GONE);
        mRlayoutAgree.setVisibility(View.GONE);
        mLlayoutTermsPolicy.setVisibility(View.GONE);
    }

    @Override
    protected void registerListener() {
        // The row and both links share one listener class, which tells the views apart by id.
        mRlayoutAgree.setOnClickListener(new PolicyClickListener());
        mTxtTermsTips.setOnClickListener(new PolicyClickListener());
        mTxtPolicyTips.setOnClickListener(new PolicyClickListener());
        // Checking clears the error highlight set by showAgreeTermsPolicyTips. Unchecking shows no
        // tip here; the keyboard listener or showAgreeTermsPolicyTips makes it visible.
        mChkAgree .setOnCheckedChangeListener((buttonView, isChecked) -> {
            mIsAgreeTermsPolicy = isChecked;
            if (isChecked) {
                mTxtDisagreeTips.setVisibility(View.GONE);
                mRlayoutAgree.setSelected(false);
                mChkAgree.setSelected(false);
            }
            // 加入打点
            Bundle params = new Bundle();
            params.putString("module", "login");
            params.putString("event_type", "click");
            // 选中状态
            if (isChecked) {
                params.putString("page_action", "yes");
            } else {
                params.putString("page_action", "no");
            }
            AnalyticsHelper.getInstance().logEvent("privacy_click", params);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance marks the flag again, just as init does for a new one.
        PrefsHelper.getInstance(this).putBoolean("jumpLoginActivity", true);
    }


    /**
     * 查看协议
     */
    private class PolicyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlayout_agree:
                    // Toggles the flag first. setChecked then fires the checkbox listener, which
                    // writes the same value back and logs privacy_click.
                    mIsAgreeTermsPolicy = !mIsAgreeTermsPolicy;
                    mChkAgree.setChecked(mIsAgreeTermsPolicy);
                    break;
                case R.id.txt_terms:
                    // The terms and policy links do nothing until a global configuration is cached
                    // in the session.
                    if (AppSession.getInstance().getAppConfig() == null) {
                        return;
                    }
                    // 加入打点
                    Bundle params = new Bundle();
                    params.putString("module", "login");
                    params.putString("event_type", "click");
                    AnalyticsHelper.getInstance().logEvent("click_terms", params);

                    Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                    // 印尼
                   if (AppInfo.getLanguage().equalsIgnoreCase("in")) {
                       // The link passed to WebViewActivity depends only on whether the language
                       // code is "in".
                       intent.putExtra("webLink", "https://api.service.example/in-user_md.html");
                   } else {
                       intent.putExtra("webLink", "https://api.service.example/user_md.html");
                   }
                    startActivity(intent);
                    break;
                case R.id.txt_policy:
                    if (AppSession.getInstance().getAppConfig() == null) {
                        return;
                    }
                    // 加入打点
                    Bundle policyParams = new Bundle();
                    policyParams.putString("module", "login");
                    policyParams.putString("event_type", "click");
                    AnalyticsHelper.getInstance().logEvent("click_privacy", policyParams);

                    Intent webIntent = new Intent(LoginActivity.this, WebViewActivity.class);
                    // 印尼
                    if (AppInfo.getLanguage().equalsIgnoreCase("in")) {
                        webIntent.putExtra("webLink", "https://api.service.example/in-md-penghasil-uang-private.html");
                    } else {
                        webIntent.putExtra("webLink", "https://api.service.example/md-penghasil-uang-private.html");                    }
                    startActivity(webIntent);
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * Whether the terms and policy are agreed.
     * @return TRUE if agree the terms and policy
     */
    public boolean isAgreeTermsPolicy() {
        // Exposes the current agreement state, which the checkbox and the agreement row keep up to
        // date.
        return mIsAgreeTermsPolicy;
    }


    /**
     * 显示协议不勾选的提示用语
     */
    public void showAgreeTermsPolicyTips() {
        // 加入打点
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "error");
        // Logs the missing agreement before flagging the views.
        AnalyticsHelper.getInstance().logEvent("privacy_noconfirm", params);

        // Marks the row and checkbox as selected for error styling; checking the box clears both.
        mTxtDisagreeTips.setVisibility(View.VISIBLE);
        mRlayoutAgree.setSelected(true);
        mChkAgree.setSelected(true);
    }


    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void getAppGlobalConfigSuccess(AppGlobalConfigEntity entity) {
        // Caches the configuration and saves its VPN and developer-mode flags. If the ad id check
        // fails, the terms and login UI is shown; otherwise the device checks gate the automatic
        // login.
        dismissLoadingDialog();
        // 缓存全局配置
        AppSession.getInstance().setAppConfig(entity);
        // Record the vpn and developer mode disable status.
        PrefsHelper.getInstance(this).putBoolean("key_is_disable_vpn", entity.getDisableVpn());
        PrefsHelper.getInstance(this).putBoolean("key_is_disable_developer_mode",
                entity.getDisableDevelopMode());

        // 如果google广告ID校验不通过,显示登录页面
        if (!entity.getGaidValid()) {
            // The agreement views may have been hidden by init or by the keyboard, so they are
            // made visible again before the login fragment appears.
            mRlayoutAgree.setVisibility(View.VISIBLE);
            mIvLoginBanner.setVisibility(View.VISIBLE);
            mLlayoutTermsPolicy.setVisibility(View.VISIBLE);
            showDisableDeveloperModeDialog();

            // 关闭加载动画
            dismissLoadingDialog();
            // 弹出授权登录的页面
            showFacebookLoginPage();
        } else {
            // 检查是否启用VPN，由于该账号已被限制使用VPN功能，请先关闭后重试!
            if (NetworkUtils.isVpnConnected(this) || NetworkUtils.isProxyEnabled(this)) {
                if (entity.getDisableVpn()) {
                    showNormalErrorTipsDialog(1);
                    return;
                }
            }

            // 检查是否开启了开发者模式，该账号已被限制使用开发者功能，请先关闭后重试!
            if (entity.getDisableDevelopMode() && DeviceUtils.isDevelopmentSettingsEnabled(this)) {
                // The developer-mode block returns early in the same way, and also skips the
                // analytics event.
                showNormalErrorTipsDialog(4);
                return;
            }

            // The loading dialog stays up through the delay and the login request; the login
            // callbacks dismiss it.
            showLoadingDialog(false);
            new Thread(() -> {
            // Waits 2000 ms on a separate thread, then calls the presenter on the UI thread, so
            // the main thread is never blocked during the pause.
            SystemClock.sleep(2000);
            runOnUiThread(() -> {
            // 如果存有安装来源,则为非自然用户,反之,自然用户
            String userType = "";
            // A stored install network source marks the user as Non-Organic; an empty one marks
            // the user as Organic.
            if (!TextUtils.isEmpty(AppSession.getInstance().getInstallNetworkSource())) {
                userType = "Non-Organic";
            } else {
                userType = "Organic";
            }
            // 调用注册接口
            mPresenter.loginByNoRegister(entity.getAppType(),AppInfo.getClientInfo(), "", userType);
            });
            }).start();
        }

        // 加入打点
        Bundle params = new Bundle();
        // Logged on the ad id failure path and on the login path; only the two blocking returns
        // skip it.
        params.putString("module", "login");
        params.putString("event_type", "others");
        params.putString("error_type", "others");
        params.putString("request_info", "online");
        params.putString("response_type", "success");
        params.putString("response_info", String.valueOf(entity.getAppType()));
        AnalyticsHelper.getInstance().logEvent("productversion_status", params);
    }

    @Override
    public void getAppGlobalConfigError(int errorCode) {
        // Shows the error code to the user. No retry is made from here, and the loading dialog is
        // closed.
        dismissLoadingDialog();
        toast(getString(R.string.string_high_login_error)+"errorCode: "+errorCode);
        AppLog.error("getAppGlobalConfigError::" + errorCode);
        // 加入打点
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "others");
        params.putString("error_type", "others");
        params.putString("request_info", "online");
        params.putString("error_code", String.valueOf(errorCode));
        AnalyticsHelper.getInstance().logEvent("productversion_status", params);
    }

    @Override
    public void getAppGlobalConfigException(String errorMsg, Throwable e) {
        dismissLoadingDialog();
        // Builds the message from both the presenter text and the throwable's message.
        toast(getString(R.string.string_high_login_error)+"errorMsg: "+errorMsg+",e: "+e.getMessage());
        AppLog.error("getAppGlobalConfigError::errorMessage:" + errorMsg+",e:"+e.getMessage());
        // 加入打点
        Bundle params = new Bundle();
        params.putString("module", "login");
        params.putString("event_type", "others");
        params.putString("error_type", "others");
        params.putString("request_info", "online");
        params.putString("error_info", e.getMessage());
        AnalyticsHelper.getInstance().logEvent("productversion_status", params);
    }


    @Override
    public void loginByNoRegisterSuccess(LoginEntity entity) {
        // Callbacks may arrive after the screen is gone, so they return early without touching
        // views or starting activities.
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        // 保存账号信息
        AppSession.getInstance().setToken(entity.getToken());
        AppSession.getInstance().setUserId(entity.getUserId());
        AppSession.getInstance().setUserName(entity.getUsername());
        AppSession.getInstance().setAvatarUrl(entity.getAvatar());
        // 国家code
        AppSession.getInstance().setRegisterCountry(entity.getRegisterCountry());
        // 同时持久化到本地
        Context context = AppSession.getInstance().getContext();
        PrefsHelper.getInstance(context).putString("token", entity.getToken());
        PrefsHelper.getInstance(context).putString("userId", entity.getUserId());
        PrefsHelper.getInstance(context).putString("userName", entity.getUsername());
        PrefsHelper.getInstance(context).putString("avatar_url", entity.getAvatar());

        // 注册成功,标记为新用户
        PrefsHelper.getInstance(context).putBoolean("key_is_new_user", true);

        // Reports registration to the Singular SDK as a NewUserRegister event.
        Singular.event("NewUserRegister");
        AppLog.info("SingularEvent:track Event NEW_USER_REGISTER");

        // Open the home page.
        Intent intent = new Intent(this, HomeActivity.class);
        // The extra tells HomeActivity it was opened after a login. Unlike the auto-login path, no
        // task flags are set here.
        intent.putExtra("key_is_start_from_login_page",true);

        startActivity(intent);
        finish();
    }

    @Override
    public void loginByNoRegisterError(int errorCode) {
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        // -3039 and -3028 show error dialog type 2 and -3040 shows type 3, and each of those
        // closes the screen on confirm. Four codes show toast dialogs by fixed resource id, and
        // every other code shows the generic failure toast.
        switch (errorCode) {
            case -3039:
            case -3028:
                showNormalErrorTipsDialog(2);
                break;
            case -3040:
                showNormalErrorTipsDialog(3);
                break;
            case -3029:
                showToastDialog(2131952088);
                break;
            case -3027:
                showToastDialog(2131952087);
                break;
            case -3026:
                showToastDialog(2131952081);
                break;
            case -3025:
                showToastDialog(2131952080);
                break;
            default:
                toast(R.string.string_login_fail);
                break;
        }
    }

    @Override
    public void loginByNoRegisterException(String errorMsg, Throwable e) {
        if (mIsDestroyed)
            return;
        dismissLoadingDialog();
        // Any exception during the login request shows only the generic failure message.
        toast(R.string.string_login_fail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts and drops the referrer thread, and dismisses an open error dialog before the
        // window goes away.
        if (mInitThread != null) {
            mInitThread.interrupt();
            mInitThread = null;
        }
        if (normalErrorTipsDialog != null && normalErrorTipsDialog.isShowing()) {
            normalErrorTipsDialog.dismiss();
            normalErrorTipsDialog = null;
        }
    }

    /**
     * The log-in's refusal of an app below the minimum version: the update screen, in the server's
     * update mode and with its download link, takes the place of the log-in.
     */
    @Override
    public void forceUpdateNewVersion(int errorCode, int newAppDevelop, String newAppVersion,
                                      String upgradeDesc, int upgradeMode, String appDownloadURL) {
        if (AppLog.isDebug()) {
            // Logged before the destroyed check, so rejections that arrive after the screen is
            // gone still appear in debug logs.
            AppLog.debug("[forceUpdateNewVersion]" + mIsDestroyed + ", " + errorCode + ", "
                    + newAppDevelop + ", " + newAppVersion + ", " + upgradeDesc + ", " + upgradeMode
                    + ", " + appDownloadURL);
        }
        if (mIsDestroyed) return;
        dismissLoadingDialog();
        try {
            // errorCode, newAppDevelop and newAppVersion are only logged; the update screen
            // receives the mode, description, default countdown and download link.
            UpdateActivity.open(this, upgradeMode, "", upgradeDesc, UpdateActivity.DEFAULT_COUNTDOWN_TIME_IN_SECONDS,
                    appDownloadURL);
        } catch (IllegalArgumentException e) {
            // If the arguments are rejected, the error is logged and the screen stays open instead
            // of finishing.
            forceUpdateNewVersionException(e.getMessage(), e);
            return;
        }
        finish();
    }

    public void forceUpdateNewVersionErr(int errorCode) {
        // Logs the device id stored in the session together with the error code.
        AppLog.error("[forceUpdateNewVersionErr]" + AppSession.getInstance().getDeviceId() + ", " + errorCode);
    }

    public void forceUpdateNewVersionException(String message, Throwable e) {
        AppLog.exception("[forceUpdateNewVersionException]" + message, e);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs which permissions the user allowed. When some are denied with "don't ask again",
        // the app's settings page is opened.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (permissions.length > 0) {
                    // 准备一个容器，将未允许的权限存起来
                    ArrayList<String> noPassPermission = new ArrayList<>();
                    for (int i = 0; i < permissions.length; i++) {
                        // grantResults is read at the same index as permissions, so each result
                        // belongs to the permission at that position.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            //将没有通过的权限加入这个列表
                            noPassPermission.add(permissions[i]);
                        }
                    }
                    //如果没有拒绝的权限，说明都已允许

                    Bundle params = new Bundle();
                    params.putString("module", "login");
                    params.putString("event_type", "click");

                    // An empty list means every permission was granted, so all are logged;
                    // otherwise only the denied ones are logged.
                    if (noPassPermission.isEmpty()) {
                        params.putString("page_info", Arrays.asList(permissions).toString());
                        AnalyticsHelper.getInstance().logEvent("devicepermission_allow", params);
                    } else {
                        //被拒绝的权限列表
                        params.putString("page_info", noPassPermission.toString());
                        AnalyticsHelper.getInstance().logEvent("devicepermission_notallow", params);


                        //找出被拒绝且不再询问的权限
                        String[] permanentlyDeniedPermissions = PermissionUtils.getPermanentlyDeniedPermissions(this,
                                noPassPermission.toArray(new String[noPassPermission.size()]));
                        // Settings open only when at least one denied permission can no longer be
                        // requested; denials that can still be asked leave the screen as it is.
                        if (permanentlyDeniedPermissions != null && permanentlyDeniedPermissions.length > 0) {
                            // 有权限被明确拒绝（不再询问），跳转到应用设置里面开启权限
                            PermissionUtils.openAppSettings(this, 18);

                        }
                    }
                }
                break;
            default:
        }

    }
}
