package com.solnevo.money.duit.background.task;

import app.config.AppSession;
import app.monitor.UsageAccessHelper;
import app.util.AppLog;
import com.solnevo.money.duit.background.report.AppRunTimeReporter;
import com.solnevo.money.duit.utils.db.dao.AppRunningTimeDao;
import com.solnevo.money.duit.utils.db.session.AppRunningTimeSession;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Measures how long the apps of the user's app_running_time records run. Once a second it reads
 * the foreground app from usage stats and, when that app has a record, adds the second to its ran
 * time. A record that reaches its target is handed to AppRunTimeReporter. The monitor stops when
 * the user has no records left; startMonitor starts it again.
 */
public class AppRunningTimeTask {

    private static final long INTERVAL = 1000L;

    private static AppRunningTimeTask instance = new AppRunningTimeTask();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private ScheduledFuture<?> future;

    public static AppRunningTimeTask getInstance() {
        return instance;
    }

    public synchronized void startMonitor() {
        if (future == null || future.isDone()) {
            future = executor.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    check();
                }
            }, INTERVAL, INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    private void check() {
        try {
            String userId = AppSession.getInstance().getUserId();
            AppRunningTimeSession db = new AppRunningTimeSession();
            synchronized (this) {
                if (db.getRowCount(userId) == 0) {
                    future.cancel(false);
                    return;
                }
            }
            String packageName = UsageAccessHelper.getTopPackageName(AppSession.getInstance().getContext(), false);
            AppRunningTimeDao dao = db.query(userId, packageName);
            if (dao == null) {
                return;
            }
            long ranTime = dao.getRanTime() + INTERVAL;
            dao.setRanTime(ranTime);
            db.update(dao);
            if (ranTime >= dao.getTargetTime() && ranTime - INTERVAL < dao.getTargetTime()) {
                AppRunTimeReporter.getInstance().reportRunTime(userId, packageName);
            }
        } catch (Exception e) {
            // An exception would end the schedule, so it is only logged.
            AppLog.e("App running time monitor throw exception.", e);
        }
    }
}
