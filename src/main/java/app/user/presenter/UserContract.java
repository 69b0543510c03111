/*
 * Lists the user-account actions a presenter offers; each returns nothing, and its result is
 * pushed to a view instead.
 */
package app.user.presenter;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface UserContract {
    void bindInviteCode(String code);

    void fetchFeedbackQaList();

    void fetchFenreVelDetail();

    void bindGoogleAccount(int appType, String appKey, String recaptchaToken, boolean force, GoogleSignInAccount account);

    void checkNewVersion();

    void fetchBindMasterCountdown();

    void logout();
}
