/*
 * Reads locale, time zone, package and device identity facts, and bundles them into the JSON
 * client description. Methods without a context take theirs from the AppPreferences singleton.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import prefs.AppPreferences;

/**
 * Facts about the device and this build of the app.
 */
public class AppInfo {
    /**
     * Cached after the first getDeviceUuid call for the life of the process.
     */
    private static String deviceUuid;

    /** The device's language, e.g. "in" for Indonesian. */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getDefaultTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion() {
        return getAppVersionName(AppPreferences.getInstance().getContext());
    }

    /**
     * The app key is the package name.
     */
    public static String getAppKey() {
        return AppPreferences.getInstance().getContext().getPackageName();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceSerial(Context context) {
        return Build.FINGERPRINT;
    }

    /**
     * synchronized keeps two threads from building the value at once.
     */
    public static synchronized String getDeviceUuid() {
        if (deviceUuid == null) {
            // A name-based UUID of the build fingerprint joined to ANDROID_ID, so the same device
            // and build give the same value each time; a null ANDROID_ID joins as the text "null".
            deviceUuid = UUID.nameUUIDFromBytes((Build.FINGERPRINT + getDeviceId(AppPreferences.getInstance().getContext())).getBytes()).toString();
        }
        return deviceUuid;
    }

    /** The device description sent with the log-in: its ids, model, system and language. */
    public static String getClientInfo() {
        Context context = AppPreferences.getInstance().getContext();
        HashMap<String, String> info = new HashMap<>();
        info.put("device_id", getDeviceId(context));
        info.put("device_uuid", getDeviceUuid());
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("app_version", getAppVersionName(context));
        info.put("language", getLanguage());
        info.put("country", getCountry());
        // Gson writes the map as a flat JSON object of strings, and HashMap gives no fixed key
        // order.
        return new Gson().toJson(info);
    }
}
