/*
 * Starts and stops the periodic BackgroundWorker job through WorkManager. In both methods any
 * Exception is printed and swallowed, so callers get no signal that scheduling failed.
 */
package app.work;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.solnevo.money.duit.background.BackgroundWorker;

import java.util.concurrent.TimeUnit;

public class WorkScheduler {
    public static void cancelBackgroundWork(Context context) {
        try {
            // Cancels every job this app has queued through WorkManager, not only the periodic one
            // scheduled below.
            WorkManager.getInstance(context).cancelAllWork();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scheduleBackgroundWork(Context context) {
        // Runs BackgroundWorker every 30 minutes, only while the device is charging. Under linear
        // backoff a retried run waits 10 seconds, then 20, then 30, and so on.
        try {
            // 创建周期性任务请求
            final PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(BackgroundWorker.class,
                    30, // 30分钟间隔
                    TimeUnit.MINUTES)
                    .setConstraints(new Constraints.Builder()
                            .setRequiresCharging(true)
                            .build())
                    .setBackoffCriteria(
                            BackoffPolicy.LINEAR,
                            10,
                            TimeUnit.SECONDS)
                    .build();

            // REPLACE cancels any existing job named background_report_upload and queues this
            // request in its place, so repeated calls leave one job.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("background_report_upload", ExistingPeriodicWorkPolicy.REPLACE, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
