/*
 * Builds one SQLiteOpenHelper for a database file named duit.db at version 1, created on the first
 * getInstance call from the session's context. On a fresh file, onCreate runs each TABLES
 * statement in array order. All three instance methods lock on the same object, so the open
 * counter and the helper's close stay in step across threads.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.AppSession;

/**
 * The app's one SQLite database, shared by the sessions in utils/db. Each session call opens it
 * with openWritableDatabase or openReadableDatabase and ends with closeDatabase. Sessions run on
 * several threads, so the database is closed only when the last open has been closed.
 */
public class DatabaseManager {

    /**
     * Every table has a primary key, so inserting a second row with an existing key fails unless
     * the caller replaces it. Because app_extra_bounds_running_time keys on adId too, one package
     * can hold a row for each ad.
     */
    private static final String[] TABLES = {
            "CREATE TABLE sdk_ad_point (adId INTEGER, uid TEXT, point INTEGER, PRIMARY KEY (adId, uid))",
            "CREATE TABLE installed_packages (userId TEXT PRIMARY KEY, packages TEXT)",
            "CREATE TABLE package_intent (userId TEXT, packageName TEXT, intent TEXT, reportId TEXT, taskId INTEGER,"
                    + " adId INTEGER, stepId INTEGER, step INTEGER, PRIMARY KEY (userId, packageName))",
            "CREATE TABLE install_task_info (userId TEXT, packageName TEXT, reportId TEXT, taskId INTEGER,"
                    + " adId INTEGER, stepId INTEGER, step INTEGER, PRIMARY KEY (userId, packageName))",
            "CREATE TABLE app_running_time (userId TEXT, packageName TEXT, ranTime INTEGER, targetTime INTEGER, reportId TEXT,"
                    + " taskId INTEGER, adId INTEGER, stepId INTEGER, step INTEGER, PRIMARY KEY (userId, packageName))",
            // targetTime holds a JSON list of thresholds in seconds, such as [30, 60].
            "CREATE TABLE app_extra_bounds_running_time (userId TEXT, packageName TEXT, ranTime INTEGER, targetTime TEXT,"
                    + " adId INTEGER, PRIMARY KEY (userId, packageName, adId))"
    };

    /**
     * Created lazily by getInstance under the class lock, and kept for the life of the process.
     */
    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;
    /**
     * Counts opens that no closeDatabase has matched yet. Only the synchronized methods below read
     * or change it.
     */
    private int openCount;

    private DatabaseManager(Context context) {
        // onCreate only runs when the file does not exist yet, so a table added to TABLES reaches
        // existing installs only through a higher version here and work in onUpgrade.
        helper = new SQLiteOpenHelper(context, "duit.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : TABLES) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            // Reads the context from AppSession, so AppSession must hold one before the first
            // call.
            instance = new DatabaseManager(AppSession.getInstance().getContext());
        }
        return instance;
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Counted only after getWritableDatabase returns, so an open that throws leaves the count
        // unchanged.
        openCount++;
        return db;
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        SQLiteDatabase db = helper.getReadableDatabase();
        openCount++;
        return db;
    }

    public synchronized void closeDatabase() {
        // The openCount > 0 guard turns an extra close into a no-op. For example, two opens then
        // three closes go 2 to 1, then 1 to 0 and close the helper, and the third close does
        // nothing.
        if (openCount > 0 && --openCount == 0) {
            helper.close();
        }
    }
}
