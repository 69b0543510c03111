/*
 * Hosts a WebView that opens a task link from the intent, along with task, ad, step, action and
 * package details used for routing and reporting. shouldOverrideUrlLoading routes links by type.
 * Store and app-link schemes go to TaskUrlUtils.openUrlForApp. Links ending in .apk go to
 * OpenAppUtils and may finish the activity after an install is tracked. Other links load in the
 * same WebView. Share-link pages get a JavaScript bridge that opens a scheme the page posts,
 * accepted only while the current page URL still starts with the share-link prefix; load errors
 * are reported to analytics at most once per 10 seconds.
 */
package app.task.ui;

import com.solnevo.money.duit.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnevo.money.duit.background.report.ReportManager;
import com.safedk.android.utils.Logger;

import app.base.BaseWebActivity;

import app.config.AppSession;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.TaskUrlUtils;

import app.util2.OpenAppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskWebViewActivity extends BaseWebActivity {
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_AD_ID = "adId";
    public static final String KEY_STEP_ID = "stepId";
    public static final String KEY_STEP = "step";
    public static final String KEY_ACTION_TYPE = "actionType";
    public static final String KEY_WEB_LINK = "webLink";
    public static final String KEY_REPORT_ID = "reportId";
    public static final String KEY_APP_TARGET_TIME = "appTargetTime";
    public static final String KEY_INPUT_PACKAGE_NAME = "inputPackageName";
    /**
     * Links containing this prefix get the user id appended and the JavaScript bridge; the bridge
     * also checks the current page URL against it.
     */
    private static final String SHARE_LINK_PREFIX = "https://promo.c.sharelink.example/";
    private String mReportId;
    private String mWebLink;
    private long mTaskId;
    private long mAdId;
    private long mStepId;
    private int mStep;
    private int mActionType;
    private int mAppTargetTime;
    private String mInputPackageName;
    private LinearLayout mLlayoutBack;
    /**
     * Time of the last reported load error, used to throttle reports in onReceivedError; starts at
     * 0, so the first error is always reported.
     */
    private long lastTime;
    /**
     * Written by onPageStarted on the UI thread and read by the bridge, whose JavaScript-interface
     * calls run on a separate thread, hence volatile.
     */
    private volatile String mPageUrl;

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.llayout_back);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_task_web_view;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // A missing or empty link becomes "", so the contains check and the empty check below
        // never see null.
        mWebLink = !TextUtils.isEmpty(intent.getStringExtra(KEY_WEB_LINK)) ? intent.getStringExtra(KEY_WEB_LINK) : "";
        mReportId = intent.getStringExtra(KEY_REPORT_ID);
        // -1 marks ids missing from the intent; the target time defaults to 0.
        mTaskId = intent.getLongExtra(KEY_TASK_ID, -1);
        mAdId = intent.getLongExtra(KEY_AD_ID, -1);
        mStepId = intent.getLongExtra(KEY_STEP_ID, -1);
        mStep = intent.getIntExtra(KEY_STEP, -1);
        mActionType = intent.getIntExtra(KEY_ACTION_TYPE, -1);
        mAppTargetTime = intent.getIntExtra(KEY_APP_TARGET_TIME, 0);
        mInputPackageName = intent.getStringExtra(KEY_INPUT_PACKAGE_NAME);

        // The bridge is added before loadUrl below so that linkShareListener exists when the page
        // loads. The parameters are joined with '&', which assumes the share link already has a
        // query string.
        if (mWebLink.contains(SHARE_LINK_PREFIX)) {
            mWebLink = mWebLink + "&user_id=" + AppSession.getInstance().getUserId() + "&login=true";
            //add js listener
            mWebView.addJavascriptInterface(new ShareLinkBridge(), "linkShareListener");
        }

        if (!TextUtils.isEmpty(mWebLink)) {
            mWebView.loadUrl(mWebLink);
        }
        // The back layout stays hidden here; the back key goes through onBackPressed instead.
        mLlayoutBack.setVisibility(View.GONE);
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // Runs after super.initWebView so DOM storage and the client below apply on top of the
        // base setup.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (AppLog.isEnabled()) {
                    AppLog.debug("Task onPageFinished: " + url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records each page start so the bridge can check which page is posting.
                mPageUrl = url;
                if (AppLog.isEnabled()) {
                    AppLog.debug("Task onPageStarted: " + url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                try {
                    if (AppLog.isEnabled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AppLog.debug("Task onReceivedError: " + request + ",error:" + error.getDescription());
                        }
                    }
                    long currentTime = System.currentTimeMillis();
                    // Reports an error only if more than 10,000 ms have passed since the last
                    // report. For errors at 0 s, 4 s and 12 s, only the ones at 0 s and 12 s are
                    // reported.
                    if (currentTime - lastTime > 10 * 1000) {
                        // WebResourceError.getDescription needs API 23; older versions report an
                        // empty message.
                        if (Build.VERSION.SDK_INT >= 23) {
                            openOtherAppStatistic(false, mTaskId, mInputPackageName, String.valueOf(error.getDescription()));
                        } else {
                            openOtherAppStatistic(false, mTaskId, mInputPackageName, "");
                        }

                        lastTime = currentTime;
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String strUrl = url;
                if (AppLog.isEnabled()) {
                    AppLog.debug("Task shouldOverrideUrlLoading: " + url);
                }

                // Store, android-app and intent links skip this block and go to TaskUrlUtils
                // below; every other link is handled here and returns true.
                if (!url.startsWith("market://details?")
                        && !url.startsWith("https://play.google.com/store/apps/details?")
                        && !url.startsWith("android-app://")
                        && !url.startsWith("intent://")) {

                    // The query is stripped only for the extension test: for ".../app.apk?v=2" the
                    // test sees ".../app.apk" and matches, but the full URL is what gets opened.
                    int index = url.lastIndexOf("?");
                    if (index != -1) {
                        strUrl = url.substring(0, index);
                    }
                    if (strUrl.toLowerCase().endsWith(".apk")) {
                        boolean opened = false;
                        try {
                            opened = OpenAppUtils.openByScheme(TaskWebViewActivity.this, url);
                            openOtherAppStatistic(opened, mTaskId, mInputPackageName, "");
                        } catch (Exception e) {
                            openOtherAppStatistic(false, mTaskId, mInputPackageName, e.getMessage());
                        }
                        // Only a successful open finishes the activity. An install is tracked only
                        // when a package name was given and that package is not installed yet.
                        if (opened) {
                            // the target app is not installed yet, so track its installation
                            if (!TextUtils.isEmpty(mInputPackageName)
                                    && !OpenAppUtils.isInstalledApp(TaskWebViewActivity.this, mInputPackageName)) {
                                ReportManager.getInstance().trackAppInstall(AppSession.getInstance().getUserId(),
                                        mInputPackageName, mReportId, mTaskId, mAdId, mStepId, mStep);
                            }
                            finish();
                        }
                    }
                    // Returning true keeps these links inside this WebView rather than passing
                    // them to the system.
                    mWebView.loadUrl(url);
                    return true;
                }

                // When TaskUrlUtils handles the link the activity closes; otherwise the default
                // client behaviour applies.
                if (TaskUrlUtils.openUrlForApp(TaskWebViewActivity.this, url, mReportId, mTaskId, mAdId, mStepId, mStep, mActionType, mAppTargetTime, mInputPackageName, true)) {
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new BackButtonListener());
    }

    @Override
    public void onBackPressed() {
        //点击返回键，需要弹出中断任务弹框
        boolean isHandled = goBack();
        // The dialog shows only when goBack returns true; super.onBackPressed is never called
        // here, so the back key alone never closes this screen.
        if (isHandled) {
            showRetentionDialog();
        }
    }

    private class BackButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The id check limits the listener to the back layout.
            if (v.getId() == R.id.llayout_back) {
                finish();
            }
        }
    }

    // Opens the target_scheme posted by the page
    class ShareLinkBridge {

        /**
         * The page URL is read once into a local so both checks below see the same value while
         * onPageStarted may be updating the field.
         */
        @JavascriptInterface
        public void postMessage(String str) {

            if (TextUtils.isEmpty(str)) {
                return;
            }

            String pageUrl = mPageUrl;
            // Messages are dropped unless the page currently loaded still starts with the
            // share-link prefix.
            if (pageUrl == null || !pageUrl.startsWith(SHARE_LINK_PREFIX)) {
                return;
            }

            String sinaWeiboHandleUrl;
            try {
                // Expects a JSON object with a string field target_scheme; invalid JSON or a
                // missing field is logged and the message dropped.
                JSONObject bodyJson = new JSONObject(str);
                sinaWeiboHandleUrl = bodyJson.getString("target_scheme");
            } catch (JSONException e) {
                AppLog.error("Invalid message: " + e.getMessage());
                return;
            }

            try {
                // The posted scheme is opened with ACTION_VIEW; when no app can handle it, an
                // error dialog is shown instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sinaWeiboHandleUrl));
                startActivitySafely(TaskWebViewActivity.this, intent);
            } catch (ActivityNotFoundException e) {
                AppLog.error("No Activity Found: " + e.getMessage().toString());
                showToastDialog(R.string.LINKBACK_BACK_ERROR);
            }
        }

        /**
         * Logs the call and returns for a null intent; an ActivityNotFoundException from
         * startActivity propagates to postMessage.
         */
        public static void startActivitySafely(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * Static so the anonymous client can call it. A success sets only response_type, while a
     * failure also adds error_info when a message is given. The package name goes into both ex_a
     * and ex_b.
     */
    private static void openOtherAppStatistic(boolean isSuccessful, long taskId, String inputPackageName, String errorMsg) {
        Bundle params = new Bundle();
        params.putString("module", "task");
        params.putString("page", "taskdetail");
        params.putString("action", "processtask");
        params.putString("event_type", "others");
        params.putString("page_info", String.valueOf(taskId));
        if (isSuccessful) {
            params.putString("response_type", "success");
        } else {
            params.putString("response_type", "fail");
            if (!TextUtils.isEmpty(errorMsg)) {
                params.putString("error_info", errorMsg);
            }
        }
        params.putString("ex_a", inputPackageName);
        params.putString("ex_b", inputPackageName);
        AnalyticsHelper.getInstance().logEvent("taskdetail_webview_jumpgp", params);
    }
}
