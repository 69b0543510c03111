/*
 * Declares requesting and submitting a verification code, each reporting through a ResultCallback.
 */
package app.verify;

import app.api.ResultCallback;

public interface VerifyCodeApi {

    void requestCode(ResultCallback cb);

    void submitCode(String code, ResultCallback cb);

}
