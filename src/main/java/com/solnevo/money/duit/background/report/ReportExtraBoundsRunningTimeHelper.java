/*
 * Tracks extra running-time goals, where each record's target is a JSON list of thresholds, and
 * reports every threshold its ran time has passed. saveRunTime stores the list as given, reportAll
 * and reportRunTime pick the records to report, and reportThresholds posts one submitAppExperience
 * request for each threshold reached. Each successful request removes its threshold from a list
 * shared by that record's callbacks and saves what is left, and the record is deleted once the
 * list is empty. All table access goes through one single-thread executor.
 */
package com.solnevo.money.duit.background.report;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.AppSession;
import app.util.AppLog;
import com.solnevo.money.duit.background.task.AppExtraBoundsRunningTimeTask;
import com.solnevo.money.duit.utils.db.dao.AppExtraBoundsRunningTimeDao;
import com.solnevo.money.duit.utils.db.session.AppExtraBoundsRunningTimeSession;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReportExtraBoundsRunningTimeHelper {

    private static ReportExtraBoundsRunningTimeHelper instance = new ReportExtraBoundsRunningTimeHelper();

    private final ExecutorService executor;

    /**
     * One Gson instance is reused both to read target lists and to build request bodies.
     */
    private Gson gson = new Gson();

    private ReportExtraBoundsRunningTimeHelper() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static ReportExtraBoundsRunningTimeHelper getInstance() {
        return instance;
    }

    public void reportAll() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AppLog.info("Report all app run time.");
                    if (!TextUtils.isEmpty(AppSession.getInstance().getToken())) {
                        AppExtraBoundsRunningTimeSession db = new AppExtraBoundsRunningTimeSession();
                        List<AppExtraBoundsRunningTimeDao> list = db.getList();
                        for (AppExtraBoundsRunningTimeDao dao : list) {
                            // A null or malformed target string either throws here or yields null,
                            // which throws on isEmpty, and the outer catch then ends the rest of
                            // this pass.
                            List<Long> targetList = gson.fromJson(dao.getTargetTime(), new TypeToken<List<Long>>() {
                            }.getType());
                            // An empty target list skips only this record; later records are
                            // still looked at.
                            if (targetList.isEmpty()) continue;
                            int len = targetList.size();
                            for (int index = 0; index < len; index++) {
                                long time = targetList.get(index);
                                // Here the ran time is compared with the raw list value, while
                                // reportThresholds, which does the posting, multiplies each value
                                // by 1000 before comparing.
                                if (dao.getRanTime() >= time) {
                                    // reportRecord posts every threshold the record has reached,
                                    // so one call per record is enough.
                                    reportRecord(dao);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.exception("Report all app run time throw exception.", e);
                }
            }
        });
    }

    /**
     * targetTime is multiplied by 1000 before the check, so 30 selects records whose ran time is
     * at least 30000.
     */
    public void reportRunTime(String ownUserId, String packageName, long targetTime) {
        if (TextUtils.isEmpty(ownUserId) || TextUtils.isEmpty(packageName)) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AppLog.info("Report app extra bounds run time: " + ownUserId + ", " + packageName);
                    if (!TextUtils.isEmpty(AppSession.getInstance().getToken())) {
                        AppExtraBoundsRunningTimeSession db = new AppExtraBoundsRunningTimeSession();
                        List<AppExtraBoundsRunningTimeDao> daos = db.queryList(ownUserId, packageName);
                        // queryList can return several records for one user and package; each is
                        // checked and reported on its own.
                        if (daos != null && !daos.isEmpty()) {
                            for (AppExtraBoundsRunningTimeDao dao : daos) {
                                if (dao.getRanTime() >= targetTime * 1000L) {
                                    reportRecord(dao);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.exception("Report app run time throw exception.", e);
                }
            }
        });
    }

    /**
     * targetTimes is stored as given, without parsing, so a malformed string only shows up when a
     * report pass reads it.
     */
    public void saveRunTime(String ownUserId, String packageName, long runTime, String targetTimes, long adId) {
        if (TextUtils.isEmpty(ownUserId) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(targetTimes)) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AppLog.info("Save app extra bounds run time task: " + ownUserId + ", " + packageName);
                    AppExtraBoundsRunningTimeSession db = new AppExtraBoundsRunningTimeSession();
                    // The lookup uses only user and package, so an existing record for that pair
                    // is overwritten with the new ad id and list instead of a second record being
                    // added.
                    AppExtraBoundsRunningTimeDao dao = db.query(ownUserId, packageName);
                    if (dao != null) {
                        dao.setRanTime(runTime);
                        dao.setTargetTime(targetTimes);
                        dao.setAdId(adId);
                        db.update(dao);
                    } else {
                        dao = new AppExtraBoundsRunningTimeDao();
                        dao.setUserId(ownUserId);
                        dao.setPackageName(packageName);
                        dao.setRanTime(runTime);
                        dao.setTargetTime(targetTimes);
                        dao.setAdId(adId);
                        db.save(dao);
                    }
                    // This runs only after the write succeeds; an exception goes to the catch and
                    // skips it.
                    AppExtraBoundsRunningTimeTask.getInstance().startMonitor();
                } catch (Exception e) {
                    AppLog.exception("Save app run time task throw exception: " + ownUserId + ", " + packageName, e);
                }
            }
        });
    }

    private void reportRecord(AppExtraBoundsRunningTimeDao dao) {
        // Passes the stored JSON string through, and reportThresholds parses it again, so each
        // call works on a fresh list of its own.
        reportThresholds(dao.getOwnUserId(), dao.getPackageName(),
                dao.getRanTime(), dao.getTargetTime(), dao.getAdId(), 0);
    }

    private void reportThresholds(String ownUserId, String packageName, long runningTime, String targetTimes, long adId, int retryCount) {
        List<Long> list = gson.fromJson(targetTimes, new TypeToken<List<Long>>(){}.getType());

        int size = list.size();
        // For example, with targets "[30, 60, 120]" and runningTime 75000, 30000 and 60000 are
        // reached, so two requests go out, while 120 stays for a later pass.
        for (int i = 0; i < size ; i++) {
            if (runningTime >= list.get(i) * 1000) {
                Map<String, Object> params = new HashMap<>();
                params.put("adid", adId);
                params.put("seconds", list.get(i));
                // The body is the JSON of adid and seconds, sent under a multipart/form-data media
                // type.
                MediaType mediaType = MediaType.parse("multipart/form-data");
                RequestBody body = RequestBody.create(mediaType, gson.toJson(params));
                // Every callback from this call gets the same list object, so a removal made by
                // one is seen by the others and by any retry they start.
                ApiClient.getInstance().submitAppExperience(body, new ExtraBoundsCallback(
                        ownUserId, packageName, runningTime, list.get(i), list, adId, retryCount));
            }
        }
    }

    /**
     * The delete key is user, package and ad id, while AppRunTimeReporter deletes by user and
     * package alone.
     */
    private void deleteRecord(String ownUserId, String packageName, long adId) {
        if (TextUtils.isEmpty(ownUserId) || TextUtils.isEmpty(packageName)) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AppExtraBoundsRunningTimeSession db = new AppExtraBoundsRunningTimeSession();
                    db.deleteByPrimaryKey(ownUserId, packageName, adId);
                } catch (Exception e) {
                    AppLog.exception("Delete app run time record throw exception.", e);
                }
            }
        });
    }

    private void saveTargetTimes(String ownUserId, String packageName, long ranTime, List<Long> targetList, long adId) {
        if (TextUtils.isEmpty(ownUserId) || TextUtils.isEmpty(packageName)) {
            return;
        }

        // A non-empty remainder is written back; an empty one means every threshold was accepted,
        // so the record is deleted instead. Continuing the example, after 30 and 60 succeed the
        // list is [120] and the record keeps that.
        if (targetList.size() > 0) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        AppExtraBoundsRunningTimeSession db = new AppExtraBoundsRunningTimeSession();

                        // A new object holding the key fields and the remaining list is passed to
                        // update, without the stored row being loaded first.
                        AppExtraBoundsRunningTimeDao dao = new AppExtraBoundsRunningTimeDao();
                        dao.setUserId(ownUserId);
                        dao.setPackageName(packageName);
                        dao.setRanTime(ranTime);
                        // List.toString gives text such as "[120]" or "[60, 120]", which the Gson
                        // parse in reportAll and reportThresholds reads back as a list of longs.
                        dao.setTargetTime(targetList.toString());
                        dao.setAdId(adId);

                        db.update(dao);

                        AppLog.info("update app extra bounds run time userId = " + ownUserId + " , " + "package = " + packageName + " , " +
                                "ranTime = " + ranTime + " , " + "targetTime = " + targetList.toString() + " , " + "adId = " + adId) ;
                    } catch (Exception e) {
                        AppLog.exception("Delete app run time record throw exception.", e);
                    }
                }
            });
        } else {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        AppExtraBoundsRunningTimeSession db = new AppExtraBoundsRunningTimeSession();
                        db.deleteByPrimaryKey(ownUserId, packageName, adId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * seconds is the threshold this request posted, and targetTimes is the list shared with the
     * other requests from the same reportThresholds call.
     */
    private class ExtraBoundsCallback implements ResultCallback {
        private String userId;
        private String packageName;
        private long ranTime;
        private long seconds;
        private List<Long> targetTimes;
        private long adId;
        private int retryCount;

        public ExtraBoundsCallback(String ownUserId, String packageName, long ranTime, long seconds,
                                   List<Long> targetTimes, long adId, int retryCount) {
            this.userId = ownUserId;
            this.packageName = packageName;
            this.ranTime = ranTime;
            this.seconds = seconds;
            this.targetTimes = targetTimes;
            this.adId = adId;
            this.retryCount = retryCount;
        }

        @Override
        public void onSuccess(int code, Object obj) {
            AppLog.info("Report app extra bounds run time success: " + userId + ", " + packageName + ", " + ranTime);

            // Long.valueOf makes this remove(Object), so it removes the threshold by value instead
            // of treating seconds as an index.
            targetTimes.remove(Long.valueOf(seconds));
            // A copy is saved so the write queued on the executor is not changed by later removals
            // from the shared list.
            saveTargetTimes(userId, packageName, ranTime, new ArrayList<>(targetTimes), adId);
        }

        @Override
        public void onError(int code, Object obj) {
            AppLog.error("Report app extra bounds run time error: " + userId + ", " + packageName + ", " + ranTime + ", " + code);
          // These two codes drop the whole record with all its thresholds; other errors keep it
          // for the next pass.
          if(code == -7009 || code == -7017) {
                deleteRecord(userId, packageName, adId);
            }
        }

        @Override
        public void onException(String action, Throwable th) {
            AppLog.exception("Report app extra bounds run time exception: " + userId + ", " + packageName + ", " + ranTime + action, th);
            if (th instanceof SocketTimeoutException) {
                retryCount++;
                if (retryCount < 2 ) {
                    // A retry parses the shared list as it stands now and resends every reached
                    // threshold still in it, not only the one that timed out, each with the raised
                    // count. A chain of timeouts stops once its count reaches 2.
                    reportThresholds(userId, packageName, ranTime, targetTimes.toString(), adId, retryCount);
                }
            }
        }

    }
}
