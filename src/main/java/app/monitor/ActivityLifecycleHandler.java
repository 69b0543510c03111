/*
 * Tracks how many activities are started to flag when the app comes to and leaves the foreground,
 * and logs an analytics event on each return to the foreground. Each activity start either sends
 * the user to the login screen or refreshes the push-messaging token. The login screen is chosen
 * when there is no session token and no earlier redirect has been recorded in prefs. The token
 * refresh fetches the token asynchronously and stores it in prefs. It then either keeps it in the
 * session referrer or uploads it through ApiClient, and TokenUpdateCallback records it on success.
 * Shared state lives in the AppSession singleton (context, foreground flag, token, referrer) and
 * in the "firebaseMsgToken" and "jumpLoginActivity" prefs.
 */
package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.AppSession;
import app.feedback4.FeedbackActivity;
import app.main.LoginActivity;
import app.task.ui.TaskNavigator;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.FileUtils;
import app.util.PrefsHelper;
import app.work.WorkScheduler;

import java.util.HashMap;

public class ActivityLifecycleHandler implements android.app.Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means none is
     * visible.
     */
    private int activityCount;

    /**
     * Skips the fetch when the session referrer matches the last stored token. The referrer is set
     * only while logged out or after a successful upload, so a match means this token is already
     * kept or sent. Example: pref "abc" and referrer "abc" returns at once; an empty referrer
     * always fetches.
     */
    private void updateFirebaseToken() {
        String lastToken = PrefsHelper.getInstance(AppSession.getInstance().getContext()).getString("firebaseMsgToken");
        if(!TextUtils.isEmpty(AppSession.getInstance().getReferrer()) && AppSession.getInstance().getReferrer().equals(lastToken)) {
            AppLog.info("Firebase msg token exists and has not changed.");
            return;
        }
        // The listener runs after getToken completes, after this method has returned, so nothing
        // after this call can rely on the new token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure the exception message and class go to analytics, and prefs and
                // session are left untouched, so the next activity start tries again.
                if (!task.isSuccessful()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "main");
                    bundle.putString("event_type", "others");
                    bundle.putString("action", "getfbtoken");
                    bundle.putString("error_type", "others");
                    bundle.putString("error_info", task.getException().getMessage());
                    bundle.putString("ex_a", task.getException().getClass().getName());
                    AnalyticsHelper.getInstance().logEvent("fbtoken_get_fail", bundle);

                    AppLog.error("Failed to get firebase msg token.", task.getException());
                    return;
                }
                final String token = task.getResult();
                AppLog.info("Successfully obtained firebase msg token: " + token);
                // Stored before the login check so that the comparison at the top of this method
                // sees the newest token on the next start.
                PrefsHelper.getInstance(AppSession.getInstance().getContext()).putString("firebaseMsgToken", token);
                if(TextUtils.isEmpty(AppSession.getInstance().getToken())) {
                    //not logged in yet, keep the token locally
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "main");
                    bundle.putString("action", "getfbtoken");
                    bundle.putString("reference_way", "logout");
                    bundle.putString("event_type", "others");
                    bundle.putString("ex_a", token);
                    AnalyticsHelper.getInstance().logEvent("fbtoken_get_success", bundle);

                    AppLog.info("Still not logged in, set firebase msg token.");
                    // While logged out the token is only held in the session. If the login
                    // redirect has already been recorded, the next start then finds it equal to
                    // the pref and skips the fetch.
                    AppSession.getInstance().setReferrer(token);
                } else {
                    //already logged in, update to server
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "main");
                    bundle.putString("action", "getfbtoken");
                    bundle.putString("reference_way", "login");
                    bundle.putString("ex_a", token);
                    bundle.putString("event_type", "others");
                    AnalyticsHelper.getInstance().logEvent("fbtoken_update", bundle);

                    AppLog.info("Already logged in, update firebase msg token.");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("firebase_token", token);
                    // The referrer is only updated in TokenUpdateCallback.onSuccess, so an error
                    // or exception leaves it unequal to the pref and the next activity start
                    // fetches and uploads again.
                    ApiClient.getInstance().updateFirebaseToken(params, new TokenUpdateCallback(token));
                }
            }
        });
    }

    /**
     * The application context from the session cannot start an activity without
     * FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK removes the existing activities so the login screen
     * becomes the task root. The pref is set right after startActivity, so it is true by the time
     * LoginActivity itself starts and the redirect is not repeated.
     */
    private void jumpToLoginActivity() {
        AppLog.info("[Lifecycle]Ready to jump to the login activity.");

        Context context = AppSession.getInstance().getContext();
        Intent intentMain = new Intent();
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentMain.setClass(context, LoginActivity.class);
        context.startActivity(intentMain);
        PrefsHelper.getInstance(context).putBoolean("jumpLoginActivity", true);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Keeps the session context set before onActivityStarted needs it for prefs,
        // jumpToLoginActivity and updateFirebaseToken.
        AppSession.getInstance().setContext(activity.getApplicationContext());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        activityCount++;
        // The in-foreground flag makes the foreground event fire once per visible period.
        // onActivityStopped clears it when the count falls back to 0.
        if(activityCount > 0 && !AppSession.getInstance().isInForeground()) {
            AppSession.getInstance().setInForeground(true);

            Bundle bundle = new Bundle();
            bundle.putString("module", "main");
            bundle.putString("event_type", "others");
            AnalyticsHelper.getInstance().logEvent("openapp_frombackstage", bundle);

            AppLog.info("App foreground.");
        }
        // Once true, the redirect no longer happens from here; nothing in this class sets it back
        // to false.
        boolean isJumpLogin = PrefsHelper.getInstance(activity).getBoolean("jumpLoginActivity");
        // Example: first start with flag false and empty token goes to login; LoginActivity's own
        // start then sees the flag true and takes the token branch.
        if(!isJumpLogin && TextUtils.isEmpty(AppSession.getInstance().getToken())) {
            jumpToLoginActivity();
            AppLog.info("On other activity and the token is null, jump to the login activity.");
        } else {
            updateFirebaseToken();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        activityCount--;
        // Only the stop that brings the count to 0 clears the foreground flag, so switching
        // between the app's own activities does not count as backgrounding.
        if(activityCount == 0 && AppSession.getInstance().isInForeground()) {
            AppSession.getInstance().setInForeground(false);
            AppLog.info("App backgrounded.");
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // True when the destroyed activity was stopped as the last visible one, such as finishing
        // the final screen; background work is then cancelled.
        if(activityCount == 0 && !AppSession.getInstance().isInForeground()) {
            AppLog.info("App destroyed.");

            WorkScheduler.cancelBackgroundWork(activity.getApplicationContext());
        }

        // getExternalFilesDir and getExternalCacheDir can return null when external storage is
        // unavailable, and the resulting exception is caught and only logged.
        try {
            // Only these two activity types clear the upload directory and the external cache when
            // destroyed.
            if (activity instanceof TaskNavigator
                    || activity instanceof FeedbackActivity) {
                FileUtils.deleteFiles(activity.getExternalFilesDir("UploadFile").getAbsolutePath());
                FileUtils.deleteFiles(activity.getExternalCacheDir().getAbsolutePath());
            }
        } catch (Exception e) {
            AppLog.info("App activity destroyed exception: " + e.getMessage());
        }
    }


    /**
     * Carries the uploaded token into the server callbacks; only onSuccess writes it to the
     * session referrer, which is what stops later activity starts from uploading it again.
     */
    private static class TokenUpdateCallback implements ResultCallback {
        private String token;

        public TokenUpdateCallback(String token) {
            this.token = token;
        }

        @Override
        public void onSuccess(int code, Object data) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "main");
            bundle.putString("action", "getfbtoken");
            bundle.putString("ex_a", token);
            bundle.putString("event_type", "others");
            AnalyticsHelper.getInstance().logEvent("fbtoken_update_success", bundle);

            AppLog.info("Successfully updated firebase msg token: " + token);
            AppSession.getInstance().setReferrer(token);
        }

        @Override
        public void onError(int code, Object data) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "main");
            bundle.putString("action", "getfbtoken");
            bundle.putString("error_type", "networkerror");
            // The server result code is sent as text so failures can be grouped by code.
            bundle.putString("error_code", String.valueOf(code));
            bundle.putString("ex_a", token);
            bundle.putString("event_type", "others");
            AnalyticsHelper.getInstance().logEvent("fbtoken_update_fail", bundle);

            AppLog.warn("Update firebase msg token failed: " + token + ", " + code);
        }

        @Override
        public void onException(String msg, Throwable e) {
            Bundle bundle = new Bundle();
            bundle.putString("module", "main");
            bundle.putString("action", "getfbtoken");
            bundle.putString("error_type", "others");
            bundle.putString("error_info", msg);
            bundle.putString("event_type", "others");
            // Here ex_a holds the exception class and ex_b the token, unlike onError where ex_a
            // holds the token.
            bundle.putString("ex_a", e.getClass().getName());
            bundle.putString("ex_b", token);
            AnalyticsHelper.getInstance().logEvent("fbtoken_update_fail", bundle);

            AppLog.error("Update firebase msg token throw exception: " + token + ", " + msg, e);
        }
    }
}
