/*
 * Stores per-user install task progress in the install_task_info table, where a user id and
 * package name pair identifies a row that holds report, task, ad and step ids plus a step number.
 * Every method gets the shared DatabaseManager, opens the database, runs one statement inside try
 * and calls closeDatabase in finally, so each open is paired with a close even when the statement
 * throws. Exceptions are logged rather than thrown, so a failed read returns the same value as an
 * empty one. Rows are created by save and later changed by update, which only touches rows that
 * already exist.
 */
package com.solnevo.money.duit.utils.db.session;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import database.DatabaseManager;
import app.util.AppLog;

import com.solnevo.money.duit.utils.db.dao.InstallTaskInfoDao;

import java.util.ArrayList;

public class InstallTaskInfoSession
{

    /**
     * Fully qualified class name, so log entries from this class can be told apart from the other
     * session classes.
     */
    private static final String TAG = InstallTaskInfoSession.class.getName();

    /**
     * Removes rows matching both userId and packageName, which are bound as arguments rather than
     * joined into the SQL. The log line follows whatever delete returns, because the affected row
     * count is not read.
     */
    public void deleteByPrimaryKey(String userId, String packageName)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            db.delete("install_task_info"
                    , "userId=? and packageName=?"
                    , new String[]{userId, packageName});

            AppLog.log(TAG, "delete userId = " + userId + ", packageName = " + packageName + " success !");
        }
        catch (Exception e)
        {
            AppLog.logException(TAG, e);
        }
        finally
        {
            DatabaseManager.getInstance().closeDatabase();
        }
    }


    public int getRowCount(String userId)
    {
        // TextUtils.isEmpty treats both null and "" as empty, so either returns 0 before any
        // database is opened.
        if (TextUtils.isEmpty(userId))
        {
            return 0;
        }

        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openReadableDatabase();
        int rowCount = 0;
        Cursor cursor = null;
        try
        {
            // count(*) always yields exactly one row, even when nothing matches, so moveToFirst
            // succeeds and reads 0 in that case. rowCount keeps its initial 0 only if the query
            // throws.
            cursor = db.query("install_task_info", new String[]{"count(*)"}, "userId=?", new String[]{userId}, null, null, null);

            if (cursor.moveToFirst())
            {
                rowCount = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            AppLog.logException(TAG, e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return rowCount;
    }

    /**
     * Silences the lint warning that getColumnIndex can return -1, since the code expects every
     * named column to exist in install_task_info.
     */
    @SuppressLint("Range")
    public InstallTaskInfoDao query(String userId, String packageName)
    {
        // Both key parts must be non-empty. Otherwise null is returned at once, the same value as
        // for no match or a failed query.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName))
        {
            return null;
        }

        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openReadableDatabase();
        InstallTaskInfoDao entity = null;
        Cursor cursor = null;
        try
        {
            cursor = db.query("install_task_info", null, "userId=? and packageName=?", new String[]{userId, packageName}, null, null, null);

            // Only the first matching row is read. Any further rows with the same key are ignored.
            if (cursor.moveToFirst())
            {
                entity = new InstallTaskInfoDao();

                // Key fields are copied from the arguments instead of being read from the cursor,
                // because the WHERE clause has already fixed them.
                entity.setUserId(userId);
                entity.setPackageName(packageName);

                entity.setReportId(cursor.getString(cursor.getColumnIndex("reportId")));
                entity.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
                entity.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                entity.setStepId(cursor.getLong(cursor.getColumnIndex("stepId")));
                entity.setStep(cursor.getInt(cursor.getColumnIndex("step")));
            }
        }
        catch (Exception e)
        {
            AppLog.logException(TAG, e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return entity;
    }

    /**
     * Returns one entity per row for the user, in the order SQLite yields them. The list is never
     * null: it is empty for an empty id or no rows, and on a failure it holds the rows read before
     * the exception.
     */
    @SuppressLint("Range")
    public ArrayList<InstallTaskInfoDao> queryByUserId(String userId)
    {
        ArrayList<InstallTaskInfoDao> list = new ArrayList<InstallTaskInfoDao>();
        if (TextUtils.isEmpty(userId))
        {
            return list;
        }

        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openReadableDatabase();
        InstallTaskInfoDao entity = null;
        Cursor cursor = null;
        try
        {
            cursor = db.query("install_task_info", null, "userId=?", new String[]{userId}, null, null, null);

            while (cursor.moveToNext())
            {
                entity = new InstallTaskInfoDao();

                entity.setUserId(userId);
                // Unlike query, packageName is read from each row, since only userId was fixed by
                // the filter.
                entity.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));

                entity.setReportId(cursor.getString(cursor.getColumnIndex("reportId")));
                entity.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
                entity.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                entity.setStepId(cursor.getLong(cursor.getColumnIndex("stepId")));
                entity.setStep(cursor.getInt(cursor.getColumnIndex("step")));

                list.add(entity);
            }
        }
        catch (Exception e)
        {
            AppLog.logException(TAG, e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return list;
    }

    /**
     * Inserts a new row from all seven fields, writing getOwnUserId into the userId column. It
     * does not look for an existing row with that key; changing a stored row is update's job.
     */
    public void save(InstallTaskInfoDao entity)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            ContentValues v = new ContentValues();

            v.put("userId", entity.getOwnUserId());
            v.put("packageName", entity.getPackageName());
            v.put("reportId", entity.getReportId());
            v.put("taskId", entity.getTaskId());
            v.put("adId", entity.getAdId());
            v.put("stepId", entity.getStepId());
            v.put("step", entity.getStep());

            db.insert("install_task_info", null, v);

            AppLog.log(TAG, "insert userId = " + entity.getOwnUserId() + ", packageName = " + entity.getPackageName() + ", reportId = " + entity.getReportId() + ", taskId = " + entity.getTaskId() + ", adId = " + entity.getAdId() + ", stepId = " + entity.getStepId() + ", step = " + entity.getStep() + " success!");
        }
        catch (Exception e)
        {
            AppLog.logException(TAG, e);
        }
        finally
        {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Overwrites the five non-key columns of the row keyed by getOwnUserId and getPackageName. If
     * no row matches, nothing is written and no row is created.
     */
    public void update(InstallTaskInfoDao entity)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            ContentValues v = new ContentValues();


            v.put("reportId", entity.getReportId());
            v.put("taskId", entity.getTaskId());
            v.put("adId", entity.getAdId());
            v.put("stepId", entity.getStepId());
            v.put("step", entity.getStep());

            // This line is logged before db.update runs, so it shows the values being sent rather
            // than the outcome.
            AppLog.log(TAG, "update userId = " + entity.getOwnUserId() + ", packageName = " + entity.getPackageName() + ", reportId = " + entity.getReportId() + ", taskId = " + entity.getTaskId() + ", adId = " + entity.getAdId() + ", stepId = " + entity.getStepId() + ", step = " + entity.getStep() + " success!");

            db.update("install_task_info"
                    , v
                    , "userId=? and packageName=?"
                    , new String[]{entity.getOwnUserId(), entity.getPackageName()});
        }
        catch (Exception e)
        {
            AppLog.logException(TAG, e);
        }
        finally
        {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

}
