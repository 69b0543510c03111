/*
 * Implements VerifyCodeApi over the ApiClient singleton, requesting code details and redeeming a
 * code sent as a JSON body.
 */
package app.verify;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.util.AppLog;
import app.util.RequestBodies;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonVerifyCodeApi implements VerifyCodeApi {

    @Override
    public void requestCode(ResultCallback cb) {
        ApiClient.getInstance().getRedeemCodeDetail(null, cb);
    }

    @Override
    public void submitCode(String code, ResultCallback cb) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", code);
        } catch (JSONException e) {
            // If the put fails, the error is only logged and the request is still sent.
            AppLog.log(e.getMessage());
        }
        ApiClient.getInstance().redeemCode(RequestBodies.JsonBodies.create(obj), cb);
    }

}
