/*
 * Keeps one packages string per user in the installed_packages table: save writes it, update
 * replaces it and getPackages reads it back. Each method opens the database through
 * DatabaseManager, runs one statement and releases the database in finally, logging exceptions
 * instead of passing them on.
 */
package com.solnevo.money.duit.utils.db.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseManager;
import app.util.AppLog;

import com.solnevo.money.duit.utils.db.dao.InstalledPackagesDao;

public class InstalledPackagesSession
{

    private static final String TAG = InstalledPackagesSession.class.getName();

    /**
     * Removes every row whose userId matches, with the id passed as a bound argument.
     */
    public void deleteByPrimaryKey(String userId)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            db.delete("installed_packages"
                    , "userId=?"
                    , new String[]{userId});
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
     * Returns the packages column of the first row for the user. The result is null when there is
     * no row, when the query fails, or when the stored value is itself null.
     */
    public String getPackages(String userId)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openReadableDatabase();
        String packages = null;
        Cursor cursor = null;
        try
        {
            cursor = db.query("installed_packages", new String[]{"packages"}, "userId=?", new String[]{userId}, null, null, null);

            if (cursor.moveToFirst())
            {

                packages = cursor.getString(cursor.getColumnIndex("packages"));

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
        return packages;
    }

    /**
     * Inserts a fresh row rather than replacing one. Changing the value for a user who already has
     * a row is update's job, and getPackages reads only the first row.
     */
    public void save(InstalledPackagesDao entity)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            ContentValues v = new ContentValues();

            v.put("userId", entity.getOwnUserId());
            v.put("packages", entity.getPackages());

            db.insert("installed_packages", null, v);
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
     * Replaces only the packages column for rows matching getOwnUserId. With no matching row it
     * writes nothing, so save must have run first for the value to be stored.
     */
    public void update(InstalledPackagesDao entity)
    {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try
        {
            ContentValues v = new ContentValues();

            v.put("packages", entity.getPackages());

            db.update("installed_packages"
                    , v
                    , "userId=?"
                    , new String[]{entity.getOwnUserId()});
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
