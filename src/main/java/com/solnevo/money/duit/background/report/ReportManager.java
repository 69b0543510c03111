/*
 * reportTargetApp builds an unsaved record and posts it with the install state sampled at that
 * moment. reportAll reads tracked rows on the executor and posts installed ones with installed set
 * to "1", and the success callback queues the row's delete back onto the same executor, so
 * database reads, writes and deletes run one after another.
 */
package com.solnevo.money.duit.background.report;

import android.text.TextUtils;

import app.api.ApiClient;
import app.api.ResultCallback;
import app.config.AppSession;
import app.util.AppLog;
import app.util.FileUtils;
import com.solnevo.money.duit.utils.db.dao.InstallTaskInfoDao;
import com.solnevo.money.duit.utils.db.session.InstallTaskInfoSession;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports the apps that tasks send the user to. reportTargetApp posts the target app at once.
 * trackAppInstall keeps a target app that is not installed yet in install_task_info, and
 * reportAll posts each kept app of the user once it is installed, then deletes its row. One
 * thread runs all database work.
 */
public class ReportManager {

    /**
     * Eager singleton, so every caller shares the one executor below.
     */
    private static ReportManager instance = new ReportManager();

    /**
     * A single thread means a track, a reportAll pass and a queued delete never run at the same
     * time against install_task_info.
     */
    private final ExecutorService executor;

    private ReportManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * Posts straight away on the caller's thread without saving anything; an empty user or package
     * returns silently. deleteOnSuccess is false because no row exists to delete.
     */
    public void reportTargetApp(String userId, String packageName, String reportId, long taskId, long adId, long stepId, int step) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return;
        }
        InstallTaskInfoDao dao = new InstallTaskInfoDao();
        dao.setUserId(userId);
        dao.setPackageName(packageName);
        dao.setReportId(reportId);
        dao.setTaskId(taskId);
        dao.setAdId(adId);
        dao.setStepId(stepId);
        dao.setStep(step);
        // The installed flag is read now, so an app not yet installed is reported as "0".
        post(dao, FileUtils.isAppInstalled(packageName, AppSession.getInstance().getContext()), false);
    }

    /**
     * Only queues the work, so the row may not be written yet when this returns; an empty user or
     * package is dropped.
     */
    public void trackAppInstall(String userId, String packageName, String reportId, long taskId, long adId, long stepId, int step) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // One row per user and package: tracking again overwrites the task fields.
                    InstallTaskInfoSession db = new InstallTaskInfoSession();
                    InstallTaskInfoDao dao = db.query(userId, packageName);
                    // isNew chooses save or update; user and package, which identify the row, are
                    // set only on a new record.
                    boolean isNew = dao == null;
                    if (isNew) {
                        dao = new InstallTaskInfoDao();
                        dao.setUserId(userId);
                        dao.setPackageName(packageName);
                    }
                    dao.setReportId(reportId);
                    dao.setTaskId(taskId);
                    dao.setAdId(adId);
                    dao.setStepId(stepId);
                    dao.setStep(step);
                    if (isNew) {
                        db.save(dao);
                    } else {
                        db.update(dao);
                    }
                } catch (Exception e) {
                    // Any failure is logged with the user and package and the track is lost;
                    // nothing retries it.
                    AppLog.e("Track app install throw exception: " + userId + ", " + packageName, e);
                }
            }
        });
    }

    public void reportAll() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // With an empty token the pass does nothing, and every row stays for a later
                    // call.
                    if (!TextUtils.isEmpty(AppSession.getInstance().getToken())) {
                        // Apps still missing stay for a later pass.
                        for (InstallTaskInfoDao dao : new InstallTaskInfoSession().queryByUserId(AppSession.getInstance().getUserId())) {
                            if (FileUtils.isAppInstalled(dao.getPackageName(), AppSession.getInstance().getContext())) {
                                // Passes true for deleteOnSuccess, so a row disappears only after
                                // the server replies with success; an error or exception leaves it
                                // for the next pass, where it is posted again.
                                post(dao, true, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.e("Report app installs throw exception.", e);
                }
            }
        });
    }

    /**
     * Numbers go out as decimal strings, e.g. taskId 42 becomes "42", and installed as "1" or "0";
     * the request is sent asynchronously and the result arrives in the callback.
     */
    private void post(InstallTaskInfoDao dao, boolean installed, boolean deleteOnSuccess) {
        HashMap<String, String> map = new HashMap<>();
        map.put("package_name", dao.getPackageName());
        map.put("click_id", dao.getReportId());
        map.put("task_id", String.valueOf(dao.getTaskId()));
        map.put("adid", String.valueOf(dao.getAdId()));
        map.put("step_id", String.valueOf(dao.getStepId()));
        map.put("step", String.valueOf(dao.getStep()));
        map.put("installed", installed ? "1" : "0");
        ApiClient.getInstance().submitStepReward2(map, new ResultCallback() {

            @Override
            public void onSuccess(int code, Object data) {
                AppLog.i("Report app success: " + dao.getOwnUserId() + ", " + dao.getPackageName() + ", " + installed);
                if (deleteOnSuccess) {
                    // The delete is pushed back onto the executor rather than run on the
                    // callback's thread, keeping all database work on that one thread.
                    executor.execute(new Runnable() {

                        @Override
                        public void run() {
                            new InstallTaskInfoSession().deleteByPrimaryKey(dao.getOwnUserId(), dao.getPackageName());
                        }
                    });
                }
            }

            @Override
            public void onError(int code, Object data) {
                // Errors and exceptions only log; for a row from reportAll this keeps it stored.
                AppLog.e("Report app error: " + dao.getOwnUserId() + ", " + dao.getPackageName() + ", " + code);
            }

            @Override
            public void onException(String msg, Throwable t) {
                AppLog.e("Report app exception: " + dao.getOwnUserId() + ", " + dao.getPackageName() + ", " + msg, t);
            }
        });
    }
}
