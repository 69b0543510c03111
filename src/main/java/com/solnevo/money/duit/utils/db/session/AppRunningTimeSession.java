/*
 * Reads and writes rows of the app_running_time SQLite table, keyed by userId and packageName.
 * ranTime, targetTime, taskId, adId and stepId are stored as longs, step as an int and reportId as
 * text. Each method opens the database through DatabaseManager and closes it in a finally block,
 * so every open is paired with a close. Exceptions are logged through AppLog and swallowed, so a
 * failure shows up as an empty list, zero, null or an unchanged row. update writes nothing when no
 * row matches, so a new user and package pair must be added with save.
 */
package com.solnevo.money.duit.utils.db.session;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solnevo.money.duit.utils.db.dao.AppRunningTimeDao;

import app.util.AppLog;

import database.DatabaseManager;

import java.util.ArrayList;

public class AppRunningTimeSession {
    /**
     * Logging tag passed to AppLog.error, set to the fully qualified class name.
     */
    private static final String TAG = AppRunningTimeSession.class.getName();

    /**
     * Deletes the row for the user and package. When nothing matches, no row is removed and
     * nothing is logged. No empty-argument check runs before the delete.
     */
    public void deleteByPrimaryKey(String userId, String packageName) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            db.delete("app_running_time",
                    "userId=? and packageName=?",
                    new String[]{userId, packageName});
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Returns every row with all nine columns mapped; the Range suppression covers lint's -1
     * warning for getColumnIndex. The list is empty for an empty table, and it holds only the rows
     * read before the failure if reading throws partway through.
     */
    @SuppressLint("Range")
    public ArrayList<AppRunningTimeDao> getList() {
        ArrayList<AppRunningTimeDao> daoList = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("app_running_time", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                AppRunningTimeDao dao = new AppRunningTimeDao();
                dao.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                dao.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                dao.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                dao.setTargetTime(cursor.getLong(cursor.getColumnIndex("targetTime")));
                dao.setReportId(cursor.getString(cursor.getColumnIndex("reportId")));
                dao.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
                dao.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                dao.setStepId(cursor.getLong(cursor.getColumnIndex("stepId")));
                dao.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                daoList.add(dao);
            }
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return daoList;
    }

    /**
     * Counts the user's rows with a single count(*) query. Returns 0 for an empty or null userId,
     * for a user with no rows, or when the query fails.
     */
    public int getRowCount(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        int result = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("app_running_time", new String[]{"count(*)"},
                    "userId=?", new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return result;
    }

    /**
     * Maps the first row matching the pair, copying the keys from the arguments and reading the
     * seven other columns from the cursor. Returns null for empty arguments, for no match, or on
     * error.
     */
    public AppRunningTimeDao query(String userId, String packageName) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        AppRunningTimeDao dao = null;
        try {
            cursor = db.query("app_running_time", null,
                    "userId=? and packageName=?",
                    new String[]{userId, packageName}, null, null, null);
            if (cursor.moveToFirst()) {
                dao = new AppRunningTimeDao();
                dao.setUserId(userId);
                dao.setPackageName(packageName);
                dao.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                dao.setTargetTime(cursor.getLong(cursor.getColumnIndex("targetTime")));
                dao.setReportId(cursor.getString(cursor.getColumnIndex("reportId")));
                dao.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
                dao.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                dao.setStepId(cursor.getLong(cursor.getColumnIndex("stepId")));
                dao.setStep(cursor.getInt(cursor.getColumnIndex("step")));
            }
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return dao;
    }

    /**
     * Lists a user's rows but fills only userId and packageName; every other field keeps the value
     * a new dao starts with. An empty userId gives an empty list rather than null.
     */
    @SuppressLint("Range")
    public ArrayList<AppRunningTimeDao> queryByUserId(String userId) {
        ArrayList<AppRunningTimeDao> daoList = new ArrayList<>();
        if (TextUtils.isEmpty(userId)) {
            return daoList;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("app_running_time", null,
                    "userId=?",
                    new String[]{userId}, null, null, null);
            while (cursor.moveToNext()) {
                AppRunningTimeDao dao = new AppRunningTimeDao();
                dao.setUserId(userId);
                dao.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                daoList.add(dao);
            }
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return daoList;
    }

    /**
     * Inserts a new row with all nine columns, taking userId from getOwnUserId.
     * SQLiteDatabase.insert returns -1 on failure rather than throwing, and that result is
     * ignored, so the caller cannot tell whether the row was written.
     */
    public void save(AppRunningTimeDao dao) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("userId", dao.getOwnUserId());
            values.put("packageName", dao.getPackageName());
            values.put("ranTime", Long.valueOf(dao.getRanTime()));
            values.put("targetTime", Long.valueOf(dao.getTargetTime()));
            values.put("reportId", dao.getReportId());
            values.put("taskId", Long.valueOf(dao.getTaskId()));
            values.put("adId", Long.valueOf(dao.getAdId()));
            values.put("stepId", Long.valueOf(dao.getStepId()));
            values.put("step", Integer.valueOf(dao.getStep()));
            db.insert("app_running_time", null, values);
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Overwrites all seven non-key columns on the row matching userId and packageName. Every
     * column is taken from the dao as it stands, so a dao from queryByUserId, which carries only
     * the keys, would replace the stored times, ids and step with whatever defaults that dao
     * holds.
     */
    public void update(AppRunningTimeDao dao) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ranTime", Long.valueOf(dao.getRanTime()));
            values.put("targetTime", Long.valueOf(dao.getTargetTime()));
            values.put("reportId", dao.getReportId());
            values.put("taskId", Long.valueOf(dao.getTaskId()));
            values.put("adId", Long.valueOf(dao.getAdId()));
            values.put("stepId", Long.valueOf(dao.getStepId()));
            values.put("step", Integer.valueOf(dao.getStep()));
            db.update("app_running_time", values,
                    "userId=? and packageName=?",
                    new String[]{dao.getOwnUserId(), dao.getPackageName()});
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
