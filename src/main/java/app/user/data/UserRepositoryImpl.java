/*
 * Implements UserRepository by forwarding each call to the ApiClient singleton. Calls with
 * parameters build a string map, the Google bind builds a JSON body, and calls without parameters
 * pass null. The caller's callback is handed on unchanged.
 */
package app.user.data;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.util.AppLog;
import app.util.RequestBodies;
import app.util2.AppInfo;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class UserRepositoryImpl implements UserRepository {

    @Override
    public void bindInviteCode(String code, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The server reads the code under invitation_code, and the code is sent as given, with no
        // checks here.
        params.put("invitation_code", code);
        ApiClient.getInstance().bindInviteCode(params, callback);
    }

    @Override
    public void fetchFeedbackQaList(ResultCallback callback) {
        ApiClient.getInstance().getQaList(null, callback);
    }

    @Override
    public void fetchFenreVelDetail(ResultCallback callback) {
        ApiClient.getInstance().getFenreVel(null, callback);
    }

    /**
     * Binds the signed-in Google account to the current user; force forces the bind when the
     * account already belongs to another user.
     */
    @Override
    public void bindGoogleAccount(int appType, String appKey, String recaptchaToken, boolean force, GoogleSignInAccount account, ResultCallback callback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("platform_id", appType);
            obj.put("app_key", appKey);
            obj.put("recaptcha_token", recaptchaToken);
            obj.put("force", force);
            // JSONObject.put removes the key when the value is null, so a null id token or display
            // name is left out, and so is avatar when there is no photo URL.
            obj.put("access_token", account.getIdToken());
            obj.put("third_uid", account.getId());
            obj.put("user_name", account.getDisplayName());
            obj.put("avatar", account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
        } catch (JSONException e) {
            // On a JSONException only the message is logged, and the body is still sent with the
            // fields put before the failure.
            AppLog.log(e.getMessage());
        }
        ApiClient.getInstance().bindGoogleAccount(RequestBodies.JsonBodies.create(obj), callback);
    }

    @Override
    public void checkNewVersion(ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // AppInfo.getAppVersion gives an empty string when the package lookup fails, and that
        // empty string is then sent as the version.
        params.put("app_version", AppInfo.getAppVersion());
        ApiClient.getInstance().checkNewVersion(params, callback);
    }

    @Override
    public void fetchBindMasterCountdown(ResultCallback callback) {
        ApiClient.getInstance().getBindMasterCountdown(null, callback);
    }

    @Override
    public void logout(ResultCallback callback) {
        ApiClient.getInstance().logout(null, callback);
    }
}
