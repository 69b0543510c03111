package app.api;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;

import app.config.AppSession;

/**
 * Builds the "p" query value of every request: the params as one JSON object of strings, plus the
 * session's token and the device's advertising id when there are. The server reads it as plain JSON.
 */
public class RequestParams {

    public static String encryptParams(HashMap<String, String> params, ResultCallback callback) {
        HashMap<String, String> p = params == null ? new HashMap<>() : new HashMap<>(params);
        String token = AppSession.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            p.put("token", token);
        }
        String gaid = AppSession.getInstance().getGoogleAdId();
        if (!TextUtils.isEmpty(gaid)) {
            p.put("gaid", gaid);
        }
        return new Gson().toJson(p);
    }
}
