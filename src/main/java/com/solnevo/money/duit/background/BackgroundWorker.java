/*
 * Runs as a WorkManager job that starts the two running-time monitors and then asks the four
 * report singletons to send what they have stored. The reporters queue their work on their own
 * single-thread executors, so doWork returns success once the work is queued, not when the uploads
 * finish.
 */
package com.solnevo.money.duit.background;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cg.JG;

import app.util.AppLog;

import com.solnevo.money.duit.background.report.AdPointReporter;
import com.solnevo.money.duit.background.report.AppRunTimeReporter;
import com.solnevo.money.duit.background.report.ReportExtraBoundsRunningTimeHelper;
import com.solnevo.money.duit.background.report.ReportManager;
import com.solnevo.money.duit.background.task.AppExtraBoundsRunningTimeTask;
import com.solnevo.money.duit.background.task.AppRunningTimeTask;

/**
 * Each worker registers JG when it is built and undoes that when doWork ends or in onStopped.
 */
public class BackgroundWorker extends Worker {
    private final Context mContext;

    public BackgroundWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        mContext = context;
        JG.registerReceiver(mContext);
    }

    private void reportAll() {
        ReportManager.getInstance().reportAll();
        AdPointReporter.getInstance().reportAll();
        AppRunTimeReporter.getInstance().reportAll();
        ReportExtraBoundsRunningTimeHelper.getInstance().reportAll();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // A throw from either monitor or from any reporter skips the rest of the try and
            // reaches the finally without a result.
            AppRunningTimeTask.getInstance().startMonitor();
            AppExtraBoundsRunningTimeTask.getInstance().startMonitor();
            reportAll();
            return Result.success();
        } finally {
            try {
                // This sits in finally so the unregister runs even when a monitor or reporter
                // throws; a failure here is only printed.
                JG.unregisterReceiver(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        try {

            // onStopped may come after doWork has already unregistered, and the catch keeps any
            // failure here, such as one from a repeat unregister, from escaping.
            JG.unregisterReceiver(mContext);
            AppLog.info("Background worker unregisterReceiver: JG");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
