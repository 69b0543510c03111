/*
 * Each tick adds INTERVAL milliseconds to the stored ran time of the foreground app's record and
 * saves it before checking targets. The record's target list is parsed from JSON on every tick,
 * and each threshold crossed by this step is reported. rowCount lets RunningTimeMonitor stop once
 * the user has no records.
 */
package com.solnevo.money.duit.background.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.solnevo.money.duit.background.report.ReportExtraBoundsRunningTimeHelper;
import com.solnevo.money.duit.utils.db.dao.AppExtraBoundsRunningTimeDao;
import com.solnevo.money.duit.utils.db.session.AppExtraBoundsRunningTimeSession;

import java.util.List;

/**
 * Measures how long the apps of the user's app_extra_bounds_running_time records run. Each
 * threshold (seconds, in the record's JSON list) that the ran time crosses is handed to
 * ReportExtraBoundsRunningTimeHelper.
 */
public class AppExtraBoundsRunningTimeTask extends RunningTimeMonitor {

    private static AppExtraBoundsRunningTimeTask instance = new AppExtraBoundsRunningTimeTask();

    public static AppExtraBoundsRunningTimeTask getInstance() {
        return instance;
    }

    @Override
    int rowCount(String userId) {
        return new AppExtraBoundsRunningTimeSession().getRowCount(userId);
    }

    @Override
    void tick(String userId, String packageName) {
        AppExtraBoundsRunningTimeSession db = new AppExtraBoundsRunningTimeSession();
        AppExtraBoundsRunningTimeDao dao = db.query(userId, packageName);
        if (dao == null) {
            return;
        }
        // ranTime is in milliseconds, while the targets are in seconds, hence the 1000L factor
        // below.
        long ranTime = dao.getRanTime() + INTERVAL;
        dao.setRanTime(ranTime);
        db.update(dao);
        List<Long> targets = new Gson().fromJson(dao.getTargetTime(), new TypeToken<List<Long>>() {
        }.getType());
        for (long target : targets) {
            // A threshold fires only on the tick that first reaches it: with targets [60, 300],
            // going from 59000 to 60000 reports 60; the next tick at 61000 fails because 60000 is
            // no longer below 60000.
            if (ranTime >= target * 1000L && ranTime - INTERVAL < target * 1000L) {
                ReportExtraBoundsRunningTimeHelper.getInstance().reportRunTime(userId, packageName, target);
            }
        }
    }
}
