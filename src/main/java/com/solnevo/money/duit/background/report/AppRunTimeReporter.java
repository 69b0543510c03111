/*
 * Keeps running-time records keyed by user and package in a local table and reports each one to
 * finishStep once its ran time reaches its target. saveRunTime and saveRunTimeRecord insert or
 * update a record; reportAll and reportRunTime pick the records whose ran time is at least the
 * target and post them. The request callback deletes the record on success or on error codes -7009
 * and -7017, logs an analytics event on success and on error, and sends the request once more
 * after a socket timeout. Every database read and write goes through one single-thread executor,
 * so they run in the order submitted.
 */
package com.solnevo.money.duit.background.report;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.AppSession;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import com.solnevo.money.duit.background.task.AppRunningTimeTask;
import com.solnevo.money.duit.utils.db.dao.AppRunningTimeDao;
import com.solnevo.money.duit.utils.db.session.AppRunningTimeSession;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppRunTimeReporter {

    /**
     * Created when the class loads; all callers share it and its single executor.
     */
    private static AppRunTimeReporter instance = new AppRunTimeReporter();

    private final ExecutorService executor;

    private AppRunTimeReporter() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static AppRunTimeReporter getInstance() {
        return instance;
    }

    public void reportAll() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AppLog.info("Report all app run time.");
                    // Without a session token nothing is posted, and the records stay stored for a
                    // later call.
                    if (!TextUtils.isEmpty(AppSession.getInstance().getToken())) {
                        AppRunningTimeSession db = new AppRunningTimeSession();
                        List<AppRunningTimeDao> list = db.getList();
                        for (AppRunningTimeDao dao : list) {
                            // The check is inclusive: ran time 30000 against target 30000 is
                            // posted, while 29999 waits for a later pass.
                            if (dao.getRanTime() >= dao.getTargetTime()) {
                                reportRecord(dao);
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
     * Only restarts the running-time monitor and touches no stored record; a failure is sent to
     * Crashlytics as its message instead of being thrown.
     */
    public void flushTasks() {
        try {
            AppRunningTimeTask.getInstance().startMonitor();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    public void reportRunTime(String ownUserId, String packageName) {
        // An empty id returns at once, without queuing anything.
        if (TextUtils.isEmpty(ownUserId) || TextUtils.isEmpty(packageName)) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AppLog.info("Report app run time: " + ownUserId + ", " + packageName);
                    if (!TextUtils.isEmpty(AppSession.getInstance().getToken())) {
                        AppRunningTimeSession db = new AppRunningTimeSession();
                        // Looks up the one record for this user and package; a missing record, or
                        // one still below its target, sends nothing.
                        AppRunningTimeDao dao = db.query(ownUserId, packageName);
                        if (dao != null && dao.getRanTime() >= dao.getTargetTime()) {
                            reportRecord(dao);
                        }
                    }
                } catch (Exception e) {
                    AppLog.exception("Report app run time throw exception.", e);
                }
            }
        });
    }

    public void saveRunTime(String ownUserId, String packageName, long ranTime,
                            long targetTime, String stayID, long taskid, long adid, long levelid, int checkstaytype) {
        AppLog.infoWithTag("ReportRunTimeHelper",
                "userId = " + ownUserId + ", packageName = " + packageName
                        + ", targetTime = " + targetTime+ ", reportId = " + stayID);
        // A call with an empty key, a target of zero or less, or an empty report id is dropped
        // without a write, so records written here always carry a positive target and a report id.
        if (TextUtils.isEmpty(ownUserId) || TextUtils.isEmpty(packageName) || targetTime <= 0 || TextUtils.isEmpty(stayID)) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AppLog.info("Save app run time task: " + ownUserId + ", " + packageName);
                    AppRunningTimeSession db = new AppRunningTimeSession();
                    // Looking up by user and package first makes this an upsert: an existing
                    // record has all its stored fields overwritten, otherwise a new one is saved
                    // with the same values.
                    AppRunningTimeDao dao = db.query(ownUserId, packageName);
                    if (dao != null) {
                        dao.setRanTime(ranTime);
                        dao.setTargetTime(targetTime);
                        dao.setReportId(stayID);
                        dao.setTaskId(taskid);
                        dao.setAdId(adid);
                        dao.setStepId(levelid);
                        dao.setStep(checkstaytype);
                        db.update(dao);
                    } else {
                        dao = new AppRunningTimeDao();
                        dao.setUserId(ownUserId);
                        dao.setPackageName(packageName);
                        dao.setRanTime(ranTime);
                        dao.setTargetTime(targetTime);
                        dao.setReportId(stayID);
                        dao.setTaskId(taskid);
                        dao.setAdId(adid);
                        dao.setStepId(levelid);
                        dao.setStep(checkstaytype);
                        db.save(dao);
                    }
                    // This runs only after the write succeeds; an exception goes straight to the
                    // catch and skips it.
                    AppRunningTimeTask.getInstance().startMonitor();
                } catch (Exception e) {
                    AppLog.exception("Save app run time task throw exception: " + ownUserId + ", " + packageName, e);
                }
            }
        });
    }

    // Same as saveRunTime, but without logging the input and without restarting the monitor.
    public void saveRunTimeRecord(String ownUserId, String packageName, long ranTime,
                            long targetTime, String stayID, long taskid, long adid, long levelid, int checkstaytype) {

        // The same checks as saveRunTime; a rejected call writes nothing.
        if (TextUtils.isEmpty(ownUserId) || TextUtils.isEmpty(packageName) || targetTime <= 0 || TextUtils.isEmpty(stayID)) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    AppLog.info("Save app run time task: " + ownUserId + ", " + packageName);
                    AppRunningTimeSession db = new AppRunningTimeSession();
                    AppRunningTimeDao dao = db.query(ownUserId, packageName);
                    if (dao != null) {
                        dao.setRanTime(ranTime);
                        dao.setTargetTime(targetTime);
                        dao.setReportId(stayID);
                        dao.setTaskId(taskid);
                        dao.setAdId(adid);
                        dao.setStepId(levelid);
                        dao.setStep(checkstaytype);
                        db.update(dao);
                    } else {
                        dao = new AppRunningTimeDao();
                        dao.setUserId(ownUserId);
                        dao.setPackageName(packageName);
                        dao.setRanTime(ranTime);
                        dao.setTargetTime(targetTime);
                        dao.setReportId(stayID);
                        dao.setTaskId(taskid);
                        dao.setAdId(adid);
                        dao.setStepId(levelid);
                        dao.setStep(checkstaytype);
                        db.save(dao);
                    }

                } catch (Exception e) {
                    AppLog.exception("Save app  Data run time task throw exception: " + ownUserId + ", " + packageName, e);
                }
            }
        });
    }


    /**
     * Every request starts at retry count 0, and the record's fields are copied into the call so
     * the callback can delete and log without reading the table again.
     */
    private void reportRecord(AppRunningTimeDao dao) {

        postRunTime(dao.getOwnUserId(), dao.getPackageName(),
        dao.getRanTime(), dao.getReportId(), dao.getTaskId(), dao.getAdId(), dao.getStepId(),
                dao.getStep(), 0);

    }

    private void postRunTime(String ownUserId,
                             String packageName,
                             long run_time, String reportId, long taskid, long adid, long levelid,
                             int checkstaytype, int retryCount) {
        // Only the report id and the duration are sent; the task, ad, step id and step values go
        // only into the callback, for logging and retries.
        HashMap<String, String> map = new HashMap<>();
        map.put("click_id", reportId) ;
        // Integer division truncates, so a ran time of 65999 is sent as "65" and anything under
        // 1000 as "0".
        map.put("extra_app_experience_duration", String.valueOf(run_time/1000)) ;

        ApiClient.getInstance().finishStep(map, new RunTimeCallback(
                ownUserId, packageName, run_time, reportId, taskid, adid, levelid, checkstaytype, retryCount));
    }

    private void deleteRecord(String ownUserId, String packageName) {
        // Deletion uses the same user-and-package key the save methods look up by, and it runs on
        // the executor after any reads and writes already queued.
        if (TextUtils.isEmpty(ownUserId) || TextUtils.isEmpty(packageName)) {
                return;
            }
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        AppRunningTimeSession db = new AppRunningTimeSession();
                        db.deleteByPrimaryKey(ownUserId, packageName);
                    } catch (Exception e) {
                    AppLog.exception("Delete app run time record throw exception.", e);
                }
            }
        });
    }

    /**
     * Builds one analytics event per report result; on failure the server code is added and the
     * error type is always set to networkerror, whatever that code is.
     */
    private void logRunTimeEvent(String ownUserId, String packageName, long runTime,
                                 long taskId, int step, boolean isSuccess, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("module", "task");
        bundle.putString("page", "taskdetail");
        bundle.putString("action", "processtask");
        bundle.putString("event_type", "others");
        bundle.putString("page_info", String.valueOf(taskId));
        bundle.putString("request_info", String.valueOf(runTime / 1000));
        bundle.putString("ex_a", String.valueOf(step));
        bundle.putString("ex_b", packageName);
        if (isSuccess) {
            bundle.putString("response_type", "success");
        } else {
            bundle.putString("response_type", "fail");
            bundle.putString("error_type", "networkerror");
            bundle.putString("error_code", String.valueOf(errorCode));
        }
        AnalyticsHelper.getInstance().logEventWithUserId("taskdetail_experience", bundle, ownUserId);
    }

    /**
     * Holds one record's fields for a single request; retryCount is the only field it changes.
     */
    private class RunTimeCallback implements ResultCallback {
        private String ownUserId;
        private String packageName;
        private long run_time;
        private String reportId;
        private long taskid;
        private long adid;
        private long levelid;
        private int checkstaytype;
        private int retryCount;

        public RunTimeCallback(String ownUserId, String packageName, long run_time,
                               String reportId, long taskid, long adid, long levelid,
                               int checkstaytype, int retryCount) {
            this.ownUserId = ownUserId;
            this.packageName = packageName;
            this.run_time = run_time;
            this.reportId = reportId;
            this.taskid = taskid;
            this.adid = adid;
            this.levelid = levelid;
            this.checkstaytype = checkstaytype;
            this.retryCount = retryCount;
        }

        @Override
        public void onSuccess(int code, Object obj) {
            AppLog.info("Report app run time success: " + ownUserId + ", " + packageName + ", " + run_time + ", " + reportId);
            deleteRecord(ownUserId, packageName);
            // A success event is logged with error code 0.
            logRunTimeEvent(ownUserId, packageName, run_time, taskid, checkstaytype, true, 0);
        }

        @Override
        public void onError(int code, Object obj) {
            AppLog.error("Report app run time error: " + ownUserId + ", " + packageName + ", " + run_time + ", " + reportId + ", " + code);
            logRunTimeEvent(ownUserId, packageName, run_time, taskid, checkstaytype, false, code);

            // Only these two codes remove the record; any other error keeps it, so the next
            // reportAll or reportRunTime sends it again.
            if(code == -7009 || code == -7017) {
                deleteRecord(ownUserId, packageName) ;
            }
        }

        @Override
        public void onException(String action, Throwable th) {
            AppLog.exception("Report app run time exception: " + ownUserId + ", " + packageName + ", " + run_time + ", " + reportId + ", " + action, th);
            // Only a socket timeout is retried: retryCount becomes 1 and the post is repeated, and
            // a second timeout makes it 2 and stops; other exceptions keep the record for a later
            // pass and log no analytics event.
            if (th instanceof SocketTimeoutException) {
                retryCount++;
                if (retryCount < 2 ) {
                    postRunTime(ownUserId, packageName, run_time, reportId, taskid, adid, levelid, checkstaytype, retryCount);
                }
            }
        }

    }
}
