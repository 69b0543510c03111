/*
 * Shows an update screen with an image and a description, then, depending on the update type,
 * either only displays them or waits out a countdown and opens an APK download in a browser or the
 * app's store page before closing. open() validates its arguments and launches the screen in a
 * fresh task, passing every setting as an Intent extra. init() copies those extras into fields and
 * calls runMainLogic(), which renders the content and picks a path. For types 3 and 4, an
 * UpdateTask counts down on a background thread, updates the timer label, and then calls
 * updateApplicationByUpdateType(), which opens the target and finishes. A button tap reaches the
 * same method at once, and the fields are saved and restored under the same keys as the extras.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.safedk.android.utils.Logger;

import com.solnevo.money.duit.R;
import app.base.BaseActivity;

import app.util.AppLog;
import app.util.AnalyticsHelper;

import app.util2.OpenAppUtils;

/**
 * Application 更新頁面
 *
 * <ul>
 * <b>四種更新方式</b>
 * <li>1. Google Play IN_APP_UPDATES</li>
 * <li>2. 不做更新動作, 只顯示內容</li>
 * <li>3. 下載對應 APK</li>
 * <li>4. Google Play 直接打開更新</li>
 * </ul>
 */
public class UpdateActivity extends BaseActivity {

    /**
     * Serves both as the Intent extra key and the saved-state key, so a restored activity reads
     * values stored the same way init() read them.
     */
    public static final String KEY_DESCRIPTION = "description";

    /**
     * The image URL is handed to Glide as given, so open() accepts an empty string here.
     */
    public static final String KEY_IMAGE_URL = "imageUrl";

    /**
     * Fallback used only when the countdown key is absent; an explicit 0 is kept and makes the
     * task act without waiting.
     */
    public static final int DEFAULT_COUNTDOWN_TIME_IN_SECONDS = 5;

    /**
     * 下載 APK 用參數 KEY
     */
    private static final String KEY_APK_DOWNLOAD_URL = "apk_download_url";

    private static final String KEY_COUNTDOWN_TIME = "countdown_time";

    /**
     * When this key is missing, init() and onRestoreInstanceState() derive a default from whether
     * a download URL exists.
     */
    private static final String KEY_UPDATE_TYPE = "update_type";

    /**
     * Google Play In-App Updates Request Code
     */
    private static final int REQUEST_CODE_GP_IN_APP_UPDATES = 1;

    /**
     * 融入 Google Play IN_APP_UPDATES 更新方式
     */
    public static final int UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES = 1;

    /**
     * 不做更新動作
     */
    public static final int UPDATE_TYPE_IN_APP_UPDATES = 2;

    /**
     * 瀏覽器打開下載 APK 更新方式
     */
    public static final int UPDATE_TYPE_BROWSER = 3;

    /**
     * Google Play 直接打開更新
     */
    public static final int UPDATE_TYPE_GOOGLE_PLAY_APP = 4;

    /**
     * 廣告圖
     */
    private ImageView mImgAd;

    /**
     * 敘述
     */
    private AppCompatEditText mEdtDescription;

    /**
     * 確定按鍵
     */
    private Button mBtnUpdate;

    /**
     * Shows the remaining seconds and is written only by UpdateTask, through getTimerView().
     */
    private TextView mTxtTimer;

    /**
     * Application 的更新方式
     *
     * @see UpdateActivity#updateApplicationByUpdateType
     * @see UpdateActivity#UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES
     * @see UpdateActivity#UPDATE_TYPE_IN_APP_UPDATES
     * @see UpdateActivity#UPDATE_TYPE_BROWSER
     * @see UpdateActivity#UPDATE_TYPE_GOOGLE_PLAY_APP
     */
    private int mUpdateType;

    /**
     * 廣告圖網址
     */
    private String mImageUrl;

    /**
     * 敘述
     */
    private String mDescription;

    /**
     * 倒數時間
     */
    private int mCountdownTimeInSeconds;

    /**
     * 下載 APK 的網址
     */
    private String mApkDownloadUrl;

    /**
     * The last countdown task started, kept so that onDestroy() can cancel it and stop a redirect
     * after the screen is gone.
     */
    private UpdateTask mUpdateApplicationTask;

    /**
     * @param context              {@link Context}
     * @param updateType           app 更新方式。
     *                             {@link UpdateActivity#UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES} ~
     *                             {@link UpdateActivity#UPDATE_TYPE_GOOGLE_PLAY_APP}。如果值為
     *                             {@link UpdateActivity#UPDATE_TYPE_BROWSER}，則必須於
     *                             參數 downloadUrl 指定 url 下載網址。
     * @param imageUrl             空字串或圖檔網址
     * @param description          文字敘述
     * @param coundtownTimeSeconds 倒數秒數
     * @param downloadUrl          如果 updateType 是 {@link UpdateActivity#UPDATE_TYPE_BROWSER}
     *                             則此值為必要參數，用於打開 url 連結用。
     * @throws IllegalArgumentException 參數不合法時
     */
    public static void open(Context context, int updateType,
                            String imageUrl, String description, int coundtownTimeSeconds,
                            String downloadUrl) throws IllegalArgumentException {
        if (null == context) {
            throw new IllegalArgumentException("Context must not be null");
        }

        // The range check relies on the four type constants being the contiguous values 1 to 4;
        // for example, 0 or 5 throws.
        if (updateType < UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES || updateType > UPDATE_TYPE_GOOGLE_PLAY_APP) {
            throw new IllegalArgumentException("UpdateType is invalid");
        }

        // Only the browser type needs a URL; the store type builds its own link, and types 1 and 2
        // open nothing.
        if (updateType == UPDATE_TYPE_BROWSER) {
            if (TextUtils.isEmpty(downloadUrl)) {
                throw new IllegalArgumentException("ApkDownloadUrl must not be empty");
            }
        }

        Intent intent = new Intent(context, UpdateActivity.class);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK, which must be
        // paired with it, removes the task's existing activities so that finishing this one leaves
        // none behind.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_UPDATE_TYPE, updateType);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        intent.putExtra(KEY_DESCRIPTION, description);
        intent.putExtra(KEY_COUNTDOWN_TIME, coundtownTimeSeconds);
        intent.putExtra(KEY_APK_DOWNLOAD_URL, downloadUrl);
        startActivitySafely(context, intent);
    }

    /**
     * 打開瀏覽器下載 APK
     */
    private void openBrowser() {
        // Starts false so that an exception from the first attempt also leads to the fallback
        // below.
        boolean chromeOpenSuccess = false;

        try {
            chromeOpenSuccess = OpenAppUtils.openByGoogleBrowser(this, mApkDownloadUrl);
        } catch (Exception ex) {
            AppLog.error("Open chrome browser failed, url: " + mApkDownloadUrl, ex);
            chromeOpenSuccess = false;
        }

        // openByGoogleBrowser()失敗就打開預設瀏覽器
        if (!chromeOpenSuccess) {
            // A fallback failure is only logged; the caller still finishes the activity
            // afterwards.
            try {
                OpenAppUtils.openByScheme(this, mApkDownloadUrl);
            } catch (Exception ex) {
                AppLog.error("Open browser failed, url: " + mApkDownloadUrl, ex);
            }
        }
    }

    /**
     * 直接打開 Google Play 更新
     */
    private void openGooglePlay() {
        try {
            // The store link is built from a host string plus "/store/apps/details?id=" plus this
            // package id.
            String packageName = "com.example.app";
            OpenAppUtils.openByGooglePlay(this, String.format("%s/store/apps/details?id=%s",
                    "https://play.google.com", packageName));
        } catch (Exception ex) {
            // The error is only logged, and updateApplicationByUpdateType() still calls finish().
            AppLog.error("Open play store app failed", ex);
        }
    }

    /**
     * 主要邏輯流程
     */
    private void runMainLogic() {
        AppLog.debug("runMainLogic:");
        AppLog.debug("mUpdateType: " + mUpdateType);
        AppLog.debug("mImageUrl: " + mImageUrl);
        AppLog.debug("mDescription: " + mDescription);
        AppLog.debug("mCountdownTimeInSeconds: " + mCountdownTimeInSeconds);
        AppLog.debug("mApkDownloadUrl: " + mApkDownloadUrl);

        // Glide loads the image asynchronously, tied to this activity's lifecycle, so the rest of
        // this method does not wait for it.
        Glide
                .with(this)
                .load(mImageUrl)
                .into(mImgAd);

        mEdtDescription.setText(mDescription);

        // Types 1 and 2 hide the button, while 3 and 4 keep it and start a countdown, so the user
        // can act early or wait; a value outside 1 to 4 matches no case and does nothing.
        switch (mUpdateType) {
            case UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES:
                if (null != mBtnUpdate) {
                    mBtnUpdate.setVisibility(View.GONE);
                }

                updateByGooglePlayInAppUpdates();
                break;
            case UPDATE_TYPE_IN_APP_UPDATES:
                if (null != mBtnUpdate) {
                    mBtnUpdate.setVisibility(View.GONE);
                }
                break;
            case UPDATE_TYPE_BROWSER:
                updateByBrowser();
                break;
            case UPDATE_TYPE_GOOGLE_PLAY_APP:
                updateByGooglePlay();
        }
    }

    /**
     * 依據更新方式做相對應處理
     *
     * @param updateType 更新方式
     * @see UpdateActivity#UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES
     * @see UpdateActivity#UPDATE_TYPE_IN_APP_UPDATES
     * @see UpdateActivity#UPDATE_TYPE_BROWSER
     * @see UpdateActivity#UPDATE_TYPE_GOOGLE_PLAY_APP
     */
    private void updateApplicationByUpdateType(int updateType) {
        // Only types 3 and 4 open an external target; types 1 and 2 fall straight through to
        // finish().
        switch (updateType) {
            case UPDATE_TYPE_GOOGLE_PLAY_IN_APP_UPDATES:
                break;
            case UPDATE_TYPE_IN_APP_UPDATES:
                break;
            case UPDATE_TYPE_BROWSER:
                openBrowser();
                break;
            case UPDATE_TYPE_GOOGLE_PLAY_APP:
                openGooglePlay();
                break;
        }

        // Runs for every type, including after a failed open, so any call ends the screen.
        finish();
    }

    /**
     * 倒數結束後以瀏覽器下載 APK
     */
    private void updateByBrowser() {
        // The task captures the current type and, if it completes uncancelled, calls
        // applyUpdateType() with it.
        mUpdateApplicationTask = new UpdateTask(mUpdateType, mCountdownTimeInSeconds);
        mUpdateApplicationTask.execute();
    }

    private void updateByGooglePlayInAppUpdates() {


    }

    /**
     * 倒數結束後直接轉導 Google Play 更新
     */
    private void updateByGooglePlay() {
        mUpdateApplicationTask = new UpdateTask(mUpdateType, mCountdownTimeInSeconds);
        mUpdateApplicationTask.execute();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_update;
    }

    @Override
    protected void findView() {
        // These views must be resolved before runMainLogic() and registerListener() use them.
        mImgAd = findViewById(R.id.img_ad);
        mEdtDescription = findViewById(R.id.edt_description);
        mBtnUpdate = findViewById(R.id.btn_update);
        mTxtTimer = findViewById(R.id.txt_timer);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        mImageUrl = intent.getStringExtra(KEY_IMAGE_URL);
        mDescription = intent.getStringExtra(KEY_DESCRIPTION);
        // A missing extra gives 5 seconds.
        mCountdownTimeInSeconds = intent.getIntExtra(KEY_COUNTDOWN_TIME,
                DEFAULT_COUNTDOWN_TIME_IN_SECONDS);
        mApkDownloadUrl = intent.getStringExtra(KEY_APK_DOWNLOAD_URL);
        // With no type extra, a non-empty URL selects the browser type (3) and a missing or empty
        // one selects display-only (2).
        int defaultUpdateType = TextUtils.isEmpty(mApkDownloadUrl)
                ? UPDATE_TYPE_IN_APP_UPDATES : UPDATE_TYPE_BROWSER;
        mUpdateType = intent.getIntExtra(KEY_UPDATE_TYPE, defaultUpdateType);

        // Must follow the field assignments, because it reads all of them to render and to choose
        // a path.
        runMainLogic();

        // The analytics event is sent each time init() runs.
        Bundle bundle = new Bundle();
        bundle.putString("module", "login");
        bundle.putString("event_type", "others");
        AnalyticsHelper.getInstance().logEvent("check_forcedupdate", bundle);
    }


    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 is handled: RESULT_OK is logged, RESULT_CANCELED closes the screen,
        // and other result codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_GP_IN_APP_UPDATES:
                switch (resultCode) {
                    case RESULT_OK:
                        AppLog.info("User agrees to update application using google play in-app updates");
                        break;
                    case RESULT_CANCELED:
                        AppLog.info("User cancels to update application using google play in-app updates, so exit the application");
                        finish();
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel(true) interrupts the sleep, doInBackground() then returns false, and a cancelled
        // AsyncTask does not reach onPostExecute(), so nothing is opened after destruction.
        if (null != mUpdateApplicationTask
                && !mUpdateApplicationTask.isCancelled()) {
            mUpdateApplicationTask.cancel(true);
        }
    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Mirrors init() but reads from the saved bundle, with the same defaults.
        mImageUrl = savedInstanceState.getString(KEY_IMAGE_URL);
        mDescription = savedInstanceState.getString(KEY_DESCRIPTION);
        mCountdownTimeInSeconds = savedInstanceState.getInt(KEY_COUNTDOWN_TIME, DEFAULT_COUNTDOWN_TIME_IN_SECONDS);
        mApkDownloadUrl = savedInstanceState.getString(KEY_APK_DOWNLOAD_URL);
        int defaultUpdateType = TextUtils.isEmpty(mApkDownloadUrl)
                ? UPDATE_TYPE_IN_APP_UPDATES : UPDATE_TYPE_BROWSER;
        mUpdateType = savedInstanceState.getInt(KEY_UPDATE_TYPE, defaultUpdateType);
        // Re-renders the screen and, for types 3 and 4, starts a new countdown from the full
        // count, since the elapsed time is not saved.
        runMainLogic();

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the five values under the same keys as the extras; the countdown's progress is not
        // included.
        outState.putInt(KEY_UPDATE_TYPE, mUpdateType);
        outState.putString(KEY_IMAGE_URL, mImageUrl);
        outState.putString(KEY_DESCRIPTION, mDescription);
        outState.putInt(KEY_COUNTDOWN_TIME, mCountdownTimeInSeconds);
        outState.putString(KEY_APK_DOWNLOAD_URL, mApkDownloadUrl);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void registerListener() {
        mBtnUpdate.setOnClickListener(new UpdateClickListener());
    }

    /**
     * 確定按鍵事件
     */
    private class UpdateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (null == v) {
                return;
            }

            // Uses the current mUpdateType, so a tap on types 3 or 4 opens the target and finishes
            // immediately, without waiting for the countdown.
            switch (v.getId()) {
                case R.id.btn_update:
                    applyUpdateType(UpdateActivity.this, getUpdateType(UpdateActivity.this));
                    break;
            }
        }
    }

    /**
     * Application 更新工作, 倒數結束後依更新方式處理
     */
    private class UpdateTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Starts at 0 and is incremented once per completed one-second wait.
         */
        private int elapsedSeconds;
        /**
         * 使用何種 Application 更新方式
         */
        private int updateType;
        private int countdownSeconds;

        /**
         * The type is fixed at construction, so later changes to mUpdateType do not affect this
         * task.
         */
        UpdateTask(int updateType, int countdownSeconds) {
            this.updateType = updateType;
            this.countdownSeconds = countdownSeconds;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Each pass sleeps about one second; for example, with countdownSeconds 5 it publishes
            // 1 to 5 and returns true after about five seconds, and with 0 or less it returns true
            // at once.
            while (elapsedSeconds < countdownSeconds) {
                if (isCancelled()) {
                    return false;
                }

                try {
                    // An interrupt from cancel(true) is swallowed here; the check that follows
                    // turns it into a false result.
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }

                if (isCancelled()) {
                    return false;
                }

                // Incrementing before publishing lets the label show the count that is left after
                // this second.
                publishProgress(++elapsedSeconds);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Only a countdown that ran to completion applies the update.
            if (success) {
                applyUpdateType(UpdateActivity.this, updateType);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The label is computed from the fields rather than from values; with a count of 5, it
            // shows "3s" after the second tick and "0s" after the last.
            getTimerView(UpdateActivity.this).setText(countdownSeconds - elapsedSeconds + "s");
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, so the label first shows
            // the full count, for example "5s".
            getTimerView(UpdateActivity.this).setText(countdownSeconds + "s");
        }
    }

    static TextView getTimerView(UpdateActivity context) {
        return context.mTxtTimer;
    }

    static int getUpdateType(UpdateActivity context) {
        return context.mUpdateType;
    }

    /**
     * Gives the inner classes a named entry point into updateApplicationByUpdateType(), which
     * opens the target and always finishes.
     */
    static void applyUpdateType(UpdateActivity context, int updateType) {
        context.updateApplicationByUpdateType(updateType);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored without starting anything; the context is not checked here, and
        // open() checks it before calling.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
