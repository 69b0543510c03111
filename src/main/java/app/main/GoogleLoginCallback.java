/*
 * Callback contract for Google sign-in: an account-existence check followed by the login itself,
 * each ending in success, error code or exception.
 */
package app.main;

import app.login.LoginEntity;

public interface GoogleLoginCallback {

    void loginByGoogleSuccess(LoginEntity loginSuccessEntity);

    void loginByGoogleError(int errorCode);

    void loginByGoogleException(String errorInfo, Throwable t);

    void checkUserExistsSuccess(Boolean userId, int userType);

    void checkUserExistsError(int errorCode);

    void checkUserExistsException(String errorInfo, Throwable t);
}
