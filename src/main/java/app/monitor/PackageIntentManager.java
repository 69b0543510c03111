/*
 * Keeps per-user records of a package name with its intent and task details in a local store, and
 * later opens a recorded app. Each public method checks its arguments on the caller's thread, then
 * queues a Runnable on one single-thread executor. Store access therefore runs one task at a time
 * in submission order, so a save queued before an open is seen by that open. Opening launches the
 * stored package, flushes run-time reports when a running-time record exists and the app is
 * installed, and then deletes the record.
 */
package app.monitor;

import android.text.TextUtils;

import com.solnevo.money.duit.background.report.AppRunTimeReporter;
import com.solnevo.money.duit.utils.db.dao.PackageIntentDao;
import com.solnevo.money.duit.utils.db.session.AppRunningTimeSession;
import com.solnevo.money.duit.utils.db.session.PackageIntentSession;

import app.util2.OpenAppUtils;
import app.config.AppSession;
import app.util.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackageIntentManager {
    /**
     * Created eagerly when the class loads, so every caller shares one executor; the executor is
     * not shut down anywhere in this class.
     */
    private static PackageIntentManager instance = new PackageIntentManager();
    private final ExecutorService executor;

    private PackageIntentManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static PackageIntentManager getInstance() {
        return instance;
    }

    /**
     * Returns at once for an empty package name or an empty session user id. userId is captured
     * now, so a user change before the task runs does not affect it.
     */
    public void openAppByPackage(String packageName) {
        if(TextUtils.isEmpty(packageName)) return;
        String userId = AppSession.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)) return;

        Runnable command = new Runnable() {
            @Override
            public void run() {
                AppLog.info("Ready to open the app: " + (userId + ", " + packageName));
                PackageIntentSession packageIntentSession = new PackageIntentSession();
                PackageIntentDao packageIntentDao = packageIntentSession.query(userId, packageName);
                // When there is no record or its package name is empty, nothing is opened or
                // deleted.
                if(packageIntentDao != null && !TextUtils.isEmpty(packageIntentDao.getPackageName())) {
                    try {
                        OpenAppUtils.openByPackage(AppSession.getInstance().getContext(), packageIntentDao.getPackageName());

                        AppRunningTimeSession appRunningTimeSession = new AppRunningTimeSession();
                        // Reports are flushed only when a running-time record exists for this user
                        // and package and the package is installed.
                        if(appRunningTimeSession.query(userId, packageName) != null && OpenAppUtils.isInstalledApp(AppSession.getInstance().getContext(), packageName)) {
                            AppRunTimeReporter.getInstance().flushTasks();
                        }
                    } catch (Exception e) {
                        AppLog.error("Open app by intent fail: " + userId + ", " + packageName, e);
                    }

                    AppLog.info("Successfully open the app, delete the package and intent record: " + userId + ", " + packageName);
                    // Runs after the try block whether or not opening threw, because the catch
                    // only logs, so the record is removed after any attempt.
                    packageIntentSession.deleteByPrimaryKey(userId, packageName);
                }
            }
        };

        executor.execute(command);
    }

    /**
     * Inserts or updates the record keyed by userId and packageName. An existing record keeps its
     * keys and has every other field overwritten, including with null values. Any store exception
     * is logged and dropped.
     */
    public void savePackageIntent(String userId, String packageName, String intent, String reportId, long taskId, long adId, long stepId, int step) {
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) return;

        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    AppLog.info("Save package and intent: " + (userId + ", " + packageName));
                    PackageIntentSession packageIntentSession = new PackageIntentSession();
                    PackageIntentDao packageIntentDao = packageIntentSession.query(userId, packageName);
                    if(packageIntentDao != null) {
                        //update
                        packageIntentDao.setIntent(intent);
                        packageIntentDao.setReportId(reportId);
                        packageIntentDao.setTaskId(taskId);
                        packageIntentDao.setAdId(adId);
                        packageIntentDao.setStepId(stepId);
                        packageIntentDao.setStep(step);
                        packageIntentSession.update(packageIntentDao);
                    } else {
                        //add
                        packageIntentDao = new PackageIntentDao();
                        packageIntentDao.setUserId(userId);
                        packageIntentDao.setPackageName(packageName);
                        packageIntentDao.setIntent(intent);
                        packageIntentDao.setReportId(reportId);
                        packageIntentDao.setTaskId(taskId);
                        packageIntentDao.setAdId(adId);
                        packageIntentDao.setStepId(stepId);
                        packageIntentDao.setStep(step);
                        packageIntentSession.save(packageIntentDao);
                    }
                } catch (Exception e) {
                    AppLog.error("Save package and intent throw exception.", e);
                }
            }
        };

        executor.execute(command);
    }

    /**
     * Removes the records of this user through the session's delete; an empty id queues nothing.
     */
    public void deletePackageIntent(String userId) {
        if(TextUtils.isEmpty(userId)) return;

        Runnable command = new Runnable() {
            @Override
            public void run() {
                AppLog.info("Delete package and intent record: " + userId);
                PackageIntentSession packageIntentSession = new PackageIntentSession();
                packageIntentSession.delete(userId);
            }
        };

        executor.execute(command);
    }

}
