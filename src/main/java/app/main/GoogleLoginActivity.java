/*
 * Fragment screen that signs a user in with a Google account and then opens the home screen. A
 * button click checks the host's terms agreement and records developer-settings and VPN state. It
 * then shows a warning dialog or launches the Google sign-in intent. The sign-in result starts the
 * presenter's checkUserExists request, and its success stores the new-user flag and calls
 * loginByGoogle with the held account. Login success saves the token and profile to AppSession and
 * preferences, starts HomeActivity and finishes the host activity. Every presenter callback
 * returns early once mIsDestroyed is set, so late results never touch a dead UI.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ad.callback.HomeActivity;

import com.solnevo.money.duit.R;
import app.base.BaseFragment;
import app.config.AppSession;
import app.dialog.BadgeDialog;
import app.login.LoginEntity;
import network.NetworkUtils;
import app.presenter.login.GoogleLoginPresenter;
import app.presenter.login.GoogleLoginPresenterImpl;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.PrefsHelper;
import app.util2.AppInfo;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.safedk.android.utils.Logger;
import com.singular.sdk.Singular;

public class GoogleLoginActivity extends BaseFragment implements GoogleLoginCallback {
    /**
     * Matched in onActivityResult to pick out the sign-in result from other results delivered to
     * this fragment.
     */
    private static final int GOOGLE_LOGIN_REQUEST_CODE = 1;
    private GoogleLoginPresenter mGoogleLoginPresenter;
    private Button mBtnGoogleLogin;
    /**
     * Set in onActivityResult and held until checkUserExistsSuccess passes it to loginByGoogle.
     */
    private GoogleSignInAccount mGoogleAccount;
    /**
     * Single reusable dialog instance; onDismiss clears it, so a later call builds a fresh one.
     */
    private BadgeDialog normalErrorTipsDialog;
    /**
     * Stays false until checkUserExistsSuccess stores the server's answer; loginByGoogleSuccess
     * reads it to decide whether to send the new-user event.
     */
    private boolean isUserExists = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_google_login;
    }

    /**
     * The click path passes 1 for the VPN warning and loginByGoogleError passes 2. While an
     * instance is held, a call with a different type only re-shows that instance with its original
     * type.
     */
    private void showNormalErrorTipsDialog(int type) {
        if (normalErrorTipsDialog == null) {

            normalErrorTipsDialog = new BadgeDialog(requireActivity(), type);
            normalErrorTipsDialog.setListener(new BadgeDialog.DeveloperModeListener() {
                @Override
                public void onDismiss() {
                    normalErrorTipsDialog = null;
                }
            });
            normalErrorTipsDialog.show();
        } else if (!normalErrorTipsDialog.isShowing()) {
            normalErrorTipsDialog.show();
        }
    }

    @Override
    public void checkUserExistsError(int mErrorCode) {
        if (mIsDestroyed) {
            return;
        }
        toast(R.string.general_login_error);
        dismissLoadingDialog();
    }

    @Override
    public void checkUserExistsException(String exceptionTypeName, Throwable throwable) {
        if (mIsDestroyed) {
            return;
        }
        toast(R.string.general_login_error);
        dismissLoadingDialog();
    }

    @Override
    public void checkUserExistsSuccess(Boolean userId, int userType) {
        if (mIsDestroyed) {
            return;
        }
        // true means the account already exists; the same value is written inverted as
        // key_is_new_user below.
        isUserExists = userId;
        dismissLoadingDialog();
        if (userId) {
            PrefsHelper.getInstance(requireActivity()).putBoolean("key_is_new_user", false);
        } else {
            PrefsHelper.getInstance(requireActivity()).putBoolean("key_is_new_user", true);
        }
        try {
            String gaid = "";
            String network_source;
            // TextUtils.isEmpty treats null as empty, so any non-empty install network source
            // counts as Non-Organic and a null or empty one as Organic.
            if (! TextUtils.isEmpty(AppSession.getInstance().getInstallNetworkSource())) {
                network_source = "Non-Organic";
            } else {
                network_source = "Organic";
            }
            // Any exception while building these arguments, for example from the config lookup,
            // lands in the catch below, which closes the loading dialog and shows the generic
            // login error instead of leaving the spinner up.
            mGoogleLoginPresenter.loginByGoogle(AppSession.getInstance().getAppConfig().getAppType(), AppInfo.getAppVersion(), gaid, network_source, mGoogleAccount);
        } catch (Exception e) {
            dismissLoadingDialog();
            toast(R.string.general_login_error);
            e.printStackTrace();
        }
    }

    @Override
    protected void findView(View view) {
        mBtnGoogleLogin = view.findViewById(R.id.btnGoogleLogin);
    }

    @Override
    protected void init() {
        // The presenter gets this fragment as its callback, so every request result comes back
        // through the methods here.
        mGoogleLoginPresenter = new GoogleLoginPresenterImpl(this);
    }

    @Override
    public void loginByGoogleError(int errorCode) {
        if (mIsDestroyed) {
            return;
        }
        dismissLoadingDialog();
        // Only the listed codes show something to the user; any other code just closes the loading
        // dialog, but every code is still logged below.
        switch (errorCode) {
            case -3029:
                showToastDialog(R.string.err_please_try_after_1_hr);
                break;
            case -3028:
                showNormalErrorTipsDialog(2);
                break;
            case -3027:
                showToastDialog(R.string.err_disable_turn_off_developer_mode);
                break;
            case -3026:
                showToastDialog(R.string.err_you_account_has_been_blocked);
                break;
            case -3025:
                showToastDialog(R.string.network_connection_err);
                break;
        }

        Bundle data = new Bundle();
        data.putString("module", "login");
        data.putString("event_type", "others");
        data.putString("error_type", "networkerror");
        // The raw code is logged as text, so -3025 is sent as "-3025".
        data.putString("error_code", String.valueOf(errorCode));
        AnalyticsHelper.getInstance().logEvent("google_login_fail", data);
    }

    @Override
    public void loginByGoogleException(String exceptionTypeName, Throwable throwable) {
        if (mIsDestroyed) {
            return;
        }
        // No message is shown here; the failure is only reported to analytics with the exception
        // type name.
        dismissLoadingDialog();

        Bundle data = new Bundle();
        data.putString("module", "login");
        data.putString("event_type", "others");
        data.putString("error_type", "others");
        data.putString("error_info", exceptionTypeName);
        AnalyticsHelper.getInstance().logEvent("google_login_fail", data);
    }

    @Override
    public void loginByGoogleSuccess(LoginEntity entity) {
        if (mIsDestroyed) {
            return;
        }
        // Session values are in-memory; the preference writes below persist the token, user id,
        // name and avatar under fixed keys, while the register country stays in the session only.
        AppSession.getInstance().setToken(entity.getToken());
        AppSession.getInstance().setUserId(entity.getUserId());
        AppSession.getInstance().setUserName(entity.getUsername());
        AppSession.getInstance().setAvatarUrl(entity.getAvatar());
        AppSession.getInstance().setRegisterCountry(entity.getRegisterCountry());
        Context context= AppSession.getInstance().getContext();
        PrefsHelper.getInstance(context).putString(
                "token",
                entity.getToken()
        );
        PrefsHelper.getInstance(context).putString(
                "userId",
                entity.getUserId()
        );
        PrefsHelper.getInstance(context).putString(
                "userName",
                entity.getUsername()
        );
        PrefsHelper.getInstance(context).putString(
                "avatar_url",
                entity.getAvatar()
        );
        // Singular event for new user
        if (!isUserExists) {
            Singular.event("NewUserRegister");
            AppLog.info("SingularEvent:track Event NEW_USER_REGISTER");
        }
        // If the fragment is already detached, navigation is skipped but the success event below
        // is still logged.
        if (getActivity() != null) {
            startActivityWithLog(this, new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }

        Bundle data = new Bundle();
        data.putString("module", "login");
        data.putString("event_type", "others");
        AnalyticsHelper.getInstance().logEvent("google_login_success", data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
            try {
                // getResult throws ApiException when the sign-in task failed or was cancelled; the
                // loading dialog is shown only after an account is obtained.
                mGoogleAccount = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                showLoadingDialog(false);
                // The answer arrives in checkUserExistsSuccess, checkUserExistsError or
                // checkUserExistsException.
                mGoogleLoginPresenter.checkUserExists(4, mGoogleAccount.getId());
            } catch (ApiException e) {
                toast(getString(R.string.google_login_error));
                AppLog.error(e.getMessage());
            }
        }
    }

    @Override
    protected void registerListener() {
        mBtnGoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be LoginActivity; the user must accept the terms
                // before anything else runs.
                LoginActivity login = (LoginActivity) requireActivity();
                if (!login.isAgreeTermsPolicy()) {
                    login.showAgreeTermsPolicyTips();
                    return;
                }
                // Both session flags are rewritten on every click, so they reflect device state at
                // the latest attempt.
                if (DeviceUtils.isDevelopmentSettingsEnabled(requireActivity())) {
                    AppSession.getInstance().setDevelopmentSettingsEnabled(true);
                } else {
                    AppSession.getInstance().setDevelopmentSettingsEnabled(false);
                }
                if (NetworkUtils.isVpnConnected(requireActivity())) {
                    AppSession.getInstance().setVpnConnected(true);
                } else {
                    AppSession.getInstance().setVpnConnected(false);
                }
                // If a VPN is in use and key_is_disable_vpn is on, don't show the Google sign-in UI.
                if ((NetworkUtils.isVpnConnected(requireActivity()) || NetworkUtils.isVpnServiceActive(requireActivity())) && PrefsHelper.getInstance(
                        requireActivity()).getBoolean("key_is_disable_vpn")){
                    showNormalErrorTipsDialog(1); // VPN warning
                } else {
                    // Requests the email and an ID token issued for the server client id.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                            .requestIdToken(getString(R.string.server_client_id))
                            .build();
                    // Starting from the fragment routes the result to this fragment's
                    // onActivityResult.
                    Fragment fragment = GoogleLoginActivity.this;
                    startActivityForResultWithLog(fragment,
                            GoogleSignIn.getClient(fragment.requireActivity(), gso).getSignInIntent(), GOOGLE_LOGIN_REQUEST_CODE);
                }

            }
        });

    }

    /**
     * Logs a fixed trace line, then starts the intent; a null intent is silently ignored.
     */
    private static void startActivityForResultWithLog(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startActivityWithLog(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
