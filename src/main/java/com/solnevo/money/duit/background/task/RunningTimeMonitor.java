package com.solnevo.money.duit.background.task;

import app.config.AppSession;
import app.monitor.UsageAccessHelper;
import app.util.AppLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Once a second reads the foreground app from usage stats and hands it to the subclass, which adds
 * the second to that app's record. The monitor stops when the user has no records left;
 * startMonitor starts it again.
 */
abstract class RunningTimeMonitor {

    static final long INTERVAL = 1000L;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private ScheduledFuture<?> future;

    /** The number of the user's records. */
    abstract int rowCount(String userId);

    /** Adds a second to the record of the foreground app, if it has one, and reports what it reached. */
    abstract void tick(String userId, String packageName);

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
            synchronized (this) {
                if (rowCount(userId) == 0) {
                    future.cancel(false);
                    return;
                }
            }
            tick(userId, UsageAccessHelper.getTopPackageName(AppSession.getInstance().getContext(), false));
        } catch (Exception e) {
            // An exception would end the schedule, so it is only logged.
            AppLog.e(getClass().getSimpleName() + " monitor throw exception.", e);
        }
    }
}
