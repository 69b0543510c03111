package com.solnevo.money.duit.background.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.config.AppSession;
import app.monitor.UsageAccessHelper;
import app.util.AppLog;
import com.solnevo.money.duit.background.report.ReportExtraBoundsRunningTimeHelper;
import com.solnevo.money.duit.utils.db.dao.AppExtraBoundsRunningTimeDao;
import com.solnevo.money.duit.utils.db.session.AppExtraBoundsRunningTimeSession;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Measures how long the apps of the user's app_extra_bounds_running_time records run, as
 * AppRunningTimeTask does. Each threshold (seconds, in the record's JSON list) that the ran time
 * crosses is handed to ReportExtraBoundsRunningTimeHelper.
 */
public class AppExtraBoundsRunningTimeTask {

    private static final long INTERVAL = 1000L;

    private static AppExtraBoundsRunningTimeTask instance = new AppExtraBoundsRunningTimeTask();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private ScheduledFuture<?> future;

    public static AppExtraBoundsRunningTimeTask getInstance() {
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
            AppExtraBoundsRunningTimeSession db = new AppExtraBoundsRunningTimeSession();
            synchronized (this) {
                if (db.getRowCount(userId) == 0) {
                    future.cancel(false);
                    return;
                }
            }
            String packageName = UsageAccessHelper.getTopPackageName(AppSession.getInstance().getContext(), false);
            AppExtraBoundsRunningTimeDao dao = db.query(userId, packageName);
            if (dao == null) {
                return;
            }
            long ranTime = dao.getRanTime() + INTERVAL;
            dao.setRanTime(ranTime);
            db.update(dao);
            List<Long> targets = new Gson().fromJson(dao.getTargetTime(), new TypeToken<List<Long>>() {
            }.getType());
            for (long target : targets) {
                if (ranTime >= target * 1000L && ranTime - INTERVAL < target * 1000L) {
                    ReportExtraBoundsRunningTimeHelper.getInstance().reportRunTime(userId, packageName, target);
                }
            }
        } catch (Exception e) {
            // An exception would end the schedule, so it is only logged.
            AppLog.e("App extra bounds running time monitor throw exception.", e);
        }
    }
}
