/*
 * Sends the config request and the no-registration login request through the ApiClient singleton
 * and relays each reply to the GlobalConfigLoginCallback given at construction. Each request has
 * its own inner ResultCallback, which casts the success payload to the expected entity and reports
 * a failed cast as an exception. Login errors are split in two. A refusal whose payload is a
 * LoginEntity naming a new version becomes a forced-update call, and any other error goes out as a
 * plain error code.
 */
package app.presenter.phone;

import java.util.HashMap;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.AppGlobalConfigEntity;
import app.login.LoginEntity;
import app.main.GlobalConfigLoginCallback;

public class LoginPresenterImpl implements LoginPresenter {

    private GlobalConfigLoginCallback view;

    public LoginPresenterImpl(GlobalConfigLoginCallback view) {
        this.view = view;
    }

    @Override
    public void getAppGlobalConfig() {
        // The config request sends no parameters and passes null instead of an empty map.
        ApiClient.getInstance().getAppConfig(null, new AppConfigCallback());
    }

    @Override
    public void loginByNoRegister(int appType, String clientInfo, String invitationCode, String userType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_type", String.valueOf(appType));
        // HashMap accepts null values, so a null client info or invitation code is put into the
        // map as it is.
        params.put("client_info", clientInfo);
        params.put("invitation_code", invitationCode);
        params.put("user_type", userType);
        ApiClient.getInstance().login(params, new LoginCallback());
    }

    private class AppConfigCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object data) {
            try {
                AppGlobalConfigEntity entity = (AppGlobalConfigEntity) data;
                view.getAppGlobalConfigSuccess(entity);
            } catch (Exception e) {
                view.getAppGlobalConfigException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            view.getAppGlobalConfigError(code);
        }

        @Override
        public void onException(String msg, Throwable t) {
            view.getAppGlobalConfigException(msg, t);
        }
    }

    private class LoginCallback implements ResultCallback {
        @Override
        public void onSuccess(int code, Object data) {
            try {
                LoginEntity entity = (LoginEntity) data;
                view.loginByNoRegisterSuccess(entity);
            } catch (Exception e) {
                view.loginByNoRegisterException("data convert exception.", e);
            }
        }

        @Override
        public void onError(int code, Object data) {
            // A refusal that names a new version is the forced update of an app too old to log in.
            if (data instanceof LoginEntity && ((LoginEntity) data).getNewAppVersion() != null) {
                LoginEntity update = (LoginEntity) data;
                // The update payload is handed over field by field, so the view needs no
                // LoginEntity for this case.
                view.forceUpdateNewVersion(code, update.getNewAppDevelop(), update.getNewAppVersion(),
                        update.getUpgradeDesc(), update.getUpgradeMode(), update.getAppDownloadUrl());
                // Returning here keeps the forced update from also being reported as a login
                // error.
                return;
            }
            view.loginByNoRegisterError(code);
        }

        @Override
        public void onException(String msg, Throwable t) {
            view.loginByNoRegisterException(msg, t);
        }
    }
}
