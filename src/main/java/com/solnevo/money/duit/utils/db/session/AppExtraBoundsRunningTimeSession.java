/*
 * Reads and writes rows of the app_extra_bounds_running_time SQLite table. A row is picked out by
 * userId, packageName and adId together, so one user and package can hold several rows. Every
 * method opens the database through DatabaseManager and calls closeDatabase in a finally block, so
 * each open is matched by a close even when the query throws. Exceptions are logged through AppLog
 * and swallowed, so callers see an empty list, zero, null or no change instead of an error. Rows
 * map to AppExtraBoundsRunningTimeDao, with ranTime and adId stored as longs and targetTime as
 * text.
 */
package com.solnevo.money.duit.utils.db.session;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solnevo.money.duit.utils.db.dao.AppExtraBoundsRunningTimeDao;

import app.util.AppLog;

import database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class AppExtraBoundsRunningTimeSession {
    /**
     * Logging tag passed to AppLog.error, set to the fully qualified class name.
     */
    private static final String TAG = AppExtraBoundsRunningTimeSession.class.getName();

    /**
     * Removes the rows that match all three key values. adId is bound as its decimal text, so 42
     * becomes "42". Unlike the query methods, no empty-argument check runs before the delete.
     */
    public void deleteByPrimaryKey(String userId, String packageName, long adId) {

        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            db.delete("app_extra_bounds_running_time",
                    "userId=? and packageName=? and adId=?",
                    new String[]{userId, packageName, String.valueOf(adId)});
            AppLog.info("Delete app extra bounds run time success.");
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }

    }

    /**
     * Returns every row of the table with all five columns mapped. The Range suppression covers
     * lint's warning that getColumnIndex can return -1. The list is empty for an empty table, and
     * if an exception occurs partway through reading it keeps the rows read before the failure.
     */
    @SuppressLint("Range")
    public ArrayList<AppExtraBoundsRunningTimeDao> getList() {
        ArrayList<AppExtraBoundsRunningTimeDao> daoList = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("app_extra_bounds_running_time", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                AppExtraBoundsRunningTimeDao dao = new AppExtraBoundsRunningTimeDao();
                dao.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                dao.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                dao.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                dao.setTargetTime(cursor.getString(cursor.getColumnIndex("targetTime")));
                dao.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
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
     * Counts the user's rows with a single count(*) query, which yields exactly one cursor row.
     * Returns 0 for an empty or null userId, for a user with no rows, and when the query fails.
     */
    public int getRowCount(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        int result = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("app_extra_bounds_running_time", new String[]{"count(*)"}, "userId=?", new String[]{userId}, null, null, null);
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
     * Matches on userId and packageName only. If the pair has rows for several adIds, only the
     * first row the cursor returns is mapped. userId and packageName are copied from the
     * arguments, not read from the cursor. Returns null for empty arguments, for no match, or on
     * error.
     */
    @SuppressLint("Range")
    public AppExtraBoundsRunningTimeDao query(String userId, String packageName) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        AppExtraBoundsRunningTimeDao dao = null;
        try {
            cursor = db.query("app_extra_bounds_running_time", null, "userId=? and packageName=?", new String[]{userId, packageName}, null, null, null);
            if (cursor.moveToFirst()) {
                dao = new AppExtraBoundsRunningTimeDao();
                dao.setUserId(userId);
                dao.setPackageName(packageName);
                dao.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                dao.setTargetTime(cursor.getString(cursor.getColumnIndex("targetTime")));
                dao.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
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
     * Lists a user's rows but fills only userId and packageName, so ranTime, targetTime and adId
     * keep whatever a new dao holds. A package with rows for three adIds appears three times. An
     * empty userId gives an empty list rather than null.
     */
    @SuppressLint("Range")
    public ArrayList<AppExtraBoundsRunningTimeDao> queryByUserId(String userId) {
        ArrayList<AppExtraBoundsRunningTimeDao> daoList = new ArrayList<>();
        if (TextUtils.isEmpty(userId)) {
            return daoList;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("app_extra_bounds_running_time", null, "userId=?", new String[]{userId}, null, null, null);
            while (cursor.moveToNext()) {
                AppExtraBoundsRunningTimeDao dao = new AppExtraBoundsRunningTimeDao();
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
     * Like the two-argument query, but keeps every matching row, one per adId. Empty arguments
     * return null, while no match returns an empty list, so callers must handle both results.
     */
    @SuppressLint("Range")
    public List<AppExtraBoundsRunningTimeDao> queryList(String userId, String packageName) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        List<AppExtraBoundsRunningTimeDao> daoList = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("app_extra_bounds_running_time", null, "userId=? and packageName=?", new String[]{userId, packageName}, null, null, null);

            // Every matching row is read
            while (cursor.moveToNext()) {
                AppExtraBoundsRunningTimeDao dao = new AppExtraBoundsRunningTimeDao();
                dao.setUserId(userId);
                dao.setPackageName(packageName);
                dao.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                dao.setTargetTime(cursor.getString(cursor.getColumnIndex("targetTime")));
                dao.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                daoList.add(dao);
                AppLog.debug(TAG, "dao = " + dao.toString());
            }
            // This message is written whenever no row matched; the cursor itself is non-null at
            // this point.
            if (daoList.isEmpty()) {
                AppLog.debug(TAG, "cursor = null");
            }
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        AppLog.debug(TAG, daoList.toString());
        return daoList;
    }

    /**
     * Inserts a new row with all five columns, taking userId from getOwnUserId.
     * SQLiteDatabase.insert reports failure by returning -1 rather than throwing. That result is
     * ignored here, so the caller gets no sign that an insert did not happen.
     */
    public void save(AppExtraBoundsRunningTimeDao dao) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("userId", dao.getOwnUserId());
            values.put("packageName", dao.getPackageName());
            values.put("ranTime", Long.valueOf(dao.getRanTime()));
            values.put("targetTime", dao.getTargetTime());
            values.put("adId", Long.valueOf(dao.getAdId()));
            db.insert("app_extra_bounds_running_time", null, values);
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Overwrites only ranTime and targetTime on the row matching userId, packageName and adId, so
     * the key columns never change. If no row matches, nothing is written, and a new key must go
     * through save instead. The values come straight from the dao, so a dao built by queryByUserId
     * would write whatever defaults it holds.
     */
    public void update(AppExtraBoundsRunningTimeDao dao) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ranTime", Long.valueOf(dao.getRanTime()));
            values.put("targetTime", dao.getTargetTime());
            db.update("app_extra_bounds_running_time", values,
                    "userId=? and packageName=? and adId=?",
                    new String[]{dao.getOwnUserId(), dao.getPackageName(), String.valueOf(dao.getAdId())});
        } catch (Exception ex) {
            AppLog.error(TAG, ex);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Exact lookup on all three key values, returning at most the first matching row. An adId of 0
     * is rejected up front along with empty strings and returns null, so rows stored with adId 0
     * cannot be fetched by this method.
     */
    @SuppressLint("Range")
    public AppExtraBoundsRunningTimeDao query(String userId, String packageName, long adId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName) || adId == 0) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        AppExtraBoundsRunningTimeDao dao = null;
        try {
            cursor = db.query("app_extra_bounds_running_time", null, "userId=? and packageName=? and adId=?", new String[]{userId, packageName, String.valueOf(adId)}, null, null, null);
            if (cursor.moveToFirst()) {
                dao = new AppExtraBoundsRunningTimeDao();
                dao.setUserId(userId);
                dao.setPackageName(packageName);
                dao.setAdId(adId);
                dao.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                dao.setTargetTime(cursor.getString(cursor.getColumnIndex("targetTime")));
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
}
