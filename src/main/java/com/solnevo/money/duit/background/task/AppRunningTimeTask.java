/*
 * The same per-second step as the extra-bounds task, but with a single target compared directly
 * with ranTime, so the stored target is in the same milliseconds unit. The ran time is saved
 * before the check, so it keeps growing after the target is reached.
 */
package com.solnevo.money.duit.background.task;

import com.solnevo.money.duit.background.report.AppRunTimeReporter;
import com.solnevo.money.duit.utils.db.dao.AppRunningTimeDao;
import com.solnevo.money.duit.utils.db.session.AppRunningTimeSession;

/**
 * Measures how long the apps of the user's app_running_time records run. A record that reaches its
 * target is handed to AppRunTimeReporter.
 */
public class AppRunningTimeTask extends RunningTimeMonitor {

    private static AppRunningTimeTask instance = new AppRunningTimeTask();

    public static AppRunningTimeTask getInstance() {
        return instance;
    }

    @Override
    int rowCount(String userId) {
        return new AppRunningTimeSession().getRowCount(userId);
    }

    @Override
    void tick(String userId, String packageName) {
        AppRunningTimeSession db = new AppRunningTimeSession();
        AppRunningTimeDao dao = db.query(userId, packageName);
        // A foreground app without a record for this user is not counted.
        if (dao == null) {
            return;
        }
        long ranTime = dao.getRanTime() + INTERVAL;
        dao.setRanTime(ranTime);
        db.update(dao);
        // With a target of 30000, the report fires on the tick from 29000 to 30000; every later
        // tick fails the second test, so the reporter is called once per record.
        if (ranTime >= dao.getTargetTime() && ranTime - INTERVAL < dao.getTargetTime()) {
            AppRunTimeReporter.getInstance().reportRunTime(userId, packageName);
        }
    }
}
