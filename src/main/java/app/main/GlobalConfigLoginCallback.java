/*
 * Callback contract for two requests, the global config fetch and the login without registration,
 * each reporting success, a server error code or an exception, plus a forced-upgrade signal.
 */
package app.main;

import app.config.AppGlobalConfigEntity;
import app.login.LoginEntity;

public interface GlobalConfigLoginCallback {

    void getAppGlobalConfigSuccess(AppGlobalConfigEntity configEntity);

    void getAppGlobalConfigError(int errorCode);

    void getAppGlobalConfigException(String errorInfo, Throwable t);

    void loginByNoRegisterSuccess(LoginEntity loginSuccessEntity);

    void loginByNoRegisterError(int errorCode);

    void loginByNoRegisterException(String errorInfo, Throwable t);

    /**
     * Carries everything a forced-upgrade prompt needs: the server error code, the new build and
     * version, the description, the upgrade mode and the download URL.
     */
    void forceUpdateNewVersion(int errorCode, int newAppDevelop, String newAppVersion,
                               String upgradeDesc, int upgradeMode, String appDownloadURL);
}
