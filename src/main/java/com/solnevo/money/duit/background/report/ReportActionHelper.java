package com.solnevo.money.duit.background.report;

import com.google.gson.Gson;
import app.api.ApiClient;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Sends one motion reading taken on a screen: the accelerometer's and the gyroscope's x,y,z (each
 * as "x,y,z") and the screen's action number. BaseFragment calls it on its report timer; the reply
 * is not used.
 */
public class ReportActionHelper {

    private static ReportActionHelper instance = new ReportActionHelper();

    public static ReportActionHelper getInstance() {
        return instance;
    }

    public void reportAction(String coordinate, String angle, int action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("coordinate", coordinate);
        params.put("angle", angle);
        params.put("action", action);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(params));
        ApiClient.getInstance().uploadDevSnap(body, null);
    }
}
