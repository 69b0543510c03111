/*
 * Stores an intent string per user and package in the package_intent table, together with report,
 * task, ad and step ids and a step number. save creates rows, query reads them and update changes
 * them. deleteByPrimaryKey removes a row for one user, while delete removes a package's rows for
 * every user. Each call opens the database from DatabaseManager, runs a single statement and
 * closes it in finally, logging and swallowing any exception.
 */
package com.solnevo.money.duit.utils.db.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import database.DatabaseManager;
import app.util.AppLog;

import com.solnevo.money.duit.utils.db.dao.PackageIntentDao;

public class PackageIntentSession
{

    private static final String TAG = PackageIntentSession.class.getName();

    /**
     * Removes the package's rows for all users, since only packageName is in the WHERE clause;
     * deleteByPrimaryKey narrows this to one user.
     */
    public void delete(String packageName)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            db.delete("package_intent"
                    , "packageName=?"
                    , new String[]{packageName});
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
     * Removes rows matching both userId and packageName, leaving other users' rows for the same
     * package in place.
     */
    public void deleteByPrimaryKey(String userId, String packageName)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            db.delete("package_intent"
                    , "userId=? and packageName=?"
                    , new String[]{userId, packageName});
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
     * A null or empty key part returns null before any database access. A null result therefore
     * covers invalid input, no match and a logged failure alike.
     */
    public PackageIntentDao query(String userId, String packageName)
    {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName))
        {
            return null;
        }

        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openReadableDatabase();
        PackageIntentDao entity = null;
        Cursor cursor = null;
        try
        {
            cursor = db.query("package_intent", null, "userId=? and packageName=?", new String[]{userId, packageName}, null, null, null);

            // Only the first row is used. The key fields come from the arguments, while intent and
            // the numeric fields are read from the row.
            if (cursor.moveToFirst())
            {
                entity = new PackageIntentDao();

                entity.setUserId(userId);
                entity.setPackageName(packageName);
                entity.setIntent(cursor.getString(cursor.getColumnIndex("intent")));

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
     * Writes all eight columns as a new row keyed by getOwnUserId and getPackageName. An existing
     * row for that key is not replaced; update handles that.
     */
    public void save(PackageIntentDao entity)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            ContentValues v = new ContentValues();

            v.put("userId", entity.getOwnUserId());
            v.put("packageName", entity.getPackageName());
            v.put("intent", entity.getIntent());
            v.put("reportId", entity.getReportId());
            v.put("taskId", entity.getTaskId());
            v.put("adId", entity.getAdId());
            v.put("stepId", entity.getStepId());
            v.put("step", entity.getStep());

            db.insert("package_intent", null, v);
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
     * Updates intent and the five task fields of the matching row and leaves the key columns as
     * they are. When no row matches, nothing is inserted.
     */
    public void update(PackageIntentDao entity)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            ContentValues v = new ContentValues();


            v.put("intent", entity.getIntent());
            v.put("reportId", entity.getReportId());
            v.put("taskId", entity.getTaskId());
            v.put("adId", entity.getAdId());
            v.put("stepId", entity.getStepId());
            v.put("step", entity.getStep());

            db.update("package_intent"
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
