/*
 * Uploads stored ad points to the server and removes each stored row once the server accepts it.
 * reportAll reads every row on a single background thread and posts each one with
 * markActivityDone. The callback for each request deletes the row on success or on error code
 * -7009, sends it once more after a socket timeout, and otherwise leaves the row for the next
 * reportAll. Reads and deletes share the one executor, so they run in the order they were
 * submitted.
 */
package com.solnevo.money.duit.background.report;

import android.text.TextUtils;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.AppSession;
import app.util.AppLog;
import com.solnevo.money.duit.utils.db.dao.SdkAdPointDao;
import com.solnevo.money.duit.utils.db.session.SdkAdPointSession;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdPointReporter {

    private static final String TAG = "com.solnevo.money.duit.background.report.a";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the one executor.
     */
    private static AdPointReporter instance = new AdPointReporter();

    private final ExecutorService executor;

    private AdPointReporter() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static AdPointReporter getInstance() {
        return instance;
    }

    public void reportAll() {
        if (AppLog.isDebugEnabled()) AppLog.debug(TAG, "reportAll");

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // With no session token nothing is read or sent, and the rows stay stored
                    // until a later call finds a token.
                    if (!TextUtils.isEmpty(AppSession.getInstance().getToken())) {
                        SdkAdPointSession dbHelper = new SdkAdPointSession();
                        List<SdkAdPointDao> list = dbHelper.getList();
                        for (SdkAdPointDao dao : list) {
                            // Each row starts at retry count 0, and the request is asynchronous,
                            // so this loop does not wait for any result.
                            reportAdPoint(dao.getAdId(), dao.getUid(), dao.getPoint(), 0);
                        }
                    }
                } catch (Exception e) {
                    AppLog.exceptionWithTag(TAG, "report ad point happen an exception.", e);
                }
            }
        });
    }

    /**
     * The stored uid goes out as acid and the stored point as point; the group is also kept in the
     * callback so the same row can be deleted or resent.
     */
    private void reportAdPoint(long adId, String adGroup, int seconds, int retryCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("adid", String.valueOf(adId));
        map.put("acid", adGroup);
        map.put("point", String.valueOf(seconds));
        ApiClient.getInstance().markActivityDone(map, new AdPointCallback(adId, adGroup, seconds, retryCount));
    }

    private void deleteAdPoint(long adId, String adGroup) {
        // Rows with an empty group are never deleted here, so each reportAll sends them again.
        if (TextUtils.isEmpty(adGroup)) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SdkAdPointSession dbHelper = new SdkAdPointSession();
                    dbHelper.delete(adId, adGroup);
                } catch (Exception e) {
                    AppLog.exceptionWithTag(TAG, "delete ad point happen an exception.", e);
                }
            }
        });
    }

    private class AdPointCallback implements ResultCallback {

        private long adId;
        private String adGroup;
        private int seconds;
        private int retryCount;

        public AdPointCallback(long adId, String adGroup, int seconds, int retryCount) {
            this.adId = adId;
            this.adGroup = adGroup;
            this.seconds = seconds;
            this.retryCount = retryCount;
        }

        @Override
        public void onSuccess(int code, Object obj) {

            AppLog.infoWithTag(TAG, "report ad point success: " + adId + ", " + adGroup + ", " + seconds);
            deleteAdPoint(adId, adGroup);
        }

        @Override
        public void onError(int code, Object obj) {
            AppLog.errorWithTag(TAG, "report ad point error: " + adId + ", " + adGroup + ", " + seconds + ", " + code);
            // The code is compared as text, which matches only -7009; any other error code keeps
            // the row for a later pass.
            if ("-7009".equals(code + "")) {
                deleteAdPoint(adId, adGroup);
            }
        }

        @Override
        public void onException(String action, Throwable th) {
            AppLog.exceptionWithTag(TAG, "report ad point exception: " + adId + ", " + adGroup + ", " + seconds + ", " + action, th);
            if (th instanceof SocketTimeoutException) {
                retryCount++;
                // The first timeout raises retryCount from 0 to 1 and the request is sent again; a
                // second timeout makes it 2 and stops, so each row is tried at most twice per
                // pass.
                if (retryCount < 2 ) {
                    reportAdPoint(adId, adGroup, seconds, retryCount);
                }
            }
        }
    }

}
