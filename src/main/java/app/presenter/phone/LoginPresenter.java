package app.presenter.phone;

/**
 * Loads the global app config and logs in without registration. Results go to
 * GlobalConfigLoginCallback.
 */
public interface LoginPresenter {

    void getAppGlobalConfig();

    void loginByNoRegister(int appType, String clientInfo, String invitationCode, String userType);
}
