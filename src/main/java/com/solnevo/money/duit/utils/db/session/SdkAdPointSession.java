/*
 * Records ad point entries in the sdk_ad_point table, each holding an ad id, a uid and an integer
 * point value. save inserts entries one at a time, getList reads them all together, and delete
 * removes them by their adId and uid pair. Every method opens and closes the database through
 * DatabaseManager and logs failures instead of throwing them.
 */
package com.solnevo.money.duit.utils.db.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseManager;
import app.util.AppLog;

import com.solnevo.money.duit.utils.db.dao.SdkAdPointDao;

import java.util.ArrayList;

public class SdkAdPointSession {

    private static final String TAG = SdkAdPointSession.class.getName();

    /**
     * adId is passed as its decimal string, because selection arguments are strings. Rows matching
     * both adId and uid are removed.
     */
    public void delete(long adId, String uid) {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try {
            db.delete("sdk_ad_point"
                    , "adId=? and uid=?"
                    , new String[]{String.valueOf(adId), uid});
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }


    /**
     * Reads every row with no filter or ordering. It returns an empty list when the table is empty
     * or the query fails, and any entries read before an exception are kept.
     */
    public ArrayList<SdkAdPointDao> getList() {
        ArrayList<SdkAdPointDao> list = new ArrayList<SdkAdPointDao>();

        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openReadableDatabase();
        SdkAdPointDao entity = null;
        Cursor cursor = null;
        try {
            cursor = db.query("sdk_ad_point", null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                long adId = cursor.getLong(cursor.getColumnIndex("adId"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                int point = cursor.getInt(cursor.getColumnIndex("point"));

                entity = new SdkAdPointDao();

                entity.setAdId(adId);
                entity.setUid(uid);
                entity.setPoint(point);

                list.add(entity);
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return list;
    }


    /**
     * Adds one row holding the entity's adId, uid and point. The class has no update, so changing
     * a stored point takes a delete followed by a save.
     */
    public void save(SdkAdPointDao entity) {
        DatabaseManager dbd = DatabaseManager.getInstance();
        SQLiteDatabase db = dbd.openWritableDatabase();
        try {
            ContentValues v = new ContentValues();

            v.put("adId", entity.getAdId());
            v.put("uid", entity.getUid());
            v.put("point", entity.getPoint());
            db.insert("sdk_ad_point", null, v);
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }


}
