/*
 * Each call passes its arguments and a ResultCallback on and returns nothing; UserRepositoryImpl
 * forwards each one to ApiClient.
 */
package app.user.data;

import app.api.ResultCallback;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * The account screen's server calls; every outcome arrives only through the callback.
 */
public interface UserRepository {
    void bindInviteCode(String code, ResultCallback callback);

    void fetchFeedbackQaList(ResultCallback callback);

    void fetchFenreVelDetail(ResultCallback callback);

    /**
     * The GoogleSignInAccount supplies the id token, account id, name and photo sent with the
     * bind.
     */
    void bindGoogleAccount(int appType, String appKey, String recaptchaToken, boolean force, GoogleSignInAccount account, ResultCallback callback);

    void checkNewVersion(ResultCallback callback);

    void fetchBindMasterCountdown(ResultCallback callback);

    void logout(ResultCallback callback);
}
