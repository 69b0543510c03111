/*
 * Wraps one private SharedPreferences file behind a lazily made singleton. Typed getters and
 * putters, plus an untyped get and put, all read and write that file, and every write is applied
 * in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. Every getter without a default returns false, "", 0 or null for
 * a missing key.
 */
public class PrefsHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile PrefsHelper instance;
    private final Context context;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        // Keeping the application context when there is one stops the singleton from holding on to
        // an activity that was passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences("SolnevoDuit", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used, and later contexts are ignored.
     */
    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(context);
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the same context as getContext.
     */
    public Context getApplicationContext() {
        return context;
    }

    /**
     * As with SharedPreferences, reading a key stored under another type throws
     * ClassCastException.
     */
    public boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    public String getString(String key) { return prefs.getString(key, ""); }
    public String getString(String key, String def) { return prefs.getString(key, def); }
    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    public int getInt(String key) { return prefs.getInt(key, 0); }
    public int getInt(String key, int def) { return prefs.getInt(key, def); }
    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    public long getLong(String key) { return prefs.getLong(key, 0L); }
    public long getLong(String key, long def) { return prefs.getLong(key, def); }
    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public float getFloat(String key) { return prefs.getFloat(key, 0f); }
    public float getFloat(String key, float def) { return prefs.getFloat(key, def); }
    public void putFloat(String key, float value) { prefs.edit().putFloat(key, value).apply(); }

    /**
     * Returns the stored object as the type it was put with, or null for a missing key.
     */
    public Object get(String key) {
        return prefs.getAll().get(key);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its text, so a Double 2.5 becomes the string "2.5" and
            // can only be read through getString. A null value removes the key, as putString with
            // null does.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
