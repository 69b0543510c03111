/*
 * Static helpers that read device facts through Settings and ActivityManager: the Android id, a
 * device name, whether developer options are on, and whether the app's own process is in the
 * foreground.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /*
     * SDK 31 及以下读取蓝牙名称，更高版本通过反射读取 ro.product.device
     * 出错时返回 android.os.Build.DEVICE
     */
    public  static String getDeviceName(Context context){
        // On API 31 and below a missing bluetooth_name setting comes back as null, since the
        // null-to-empty step covers only the reflective branch; an exception on either branch
        // yields Build.DEVICE.
        String name="";
        try {
            if (Build.VERSION.SDK_INT <= 31) {
                name = android.provider.Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            } else {
                // 通过反射读取 ro.product.device
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                // SystemProperties.get is static, so the receiver object passed to invoke is
                // ignored.
                name = (String) get.invoke(new Object(), "ro.product.device");
                if (name == null) {
                    name = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = Build.DEVICE;
        }
        return  name;
    }

    public static boolean isDevelopmentSettingsEnabled(Context context){
        // A missing setting falls back to 0, which reports false.
        return Settings.Secure.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED , 0) > 0;
    }

    /**
     * 判断应用是否在前台
     */
    public static boolean isAppInForeground(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
            return false;
        }
        // 遍历所有正在运行的进程
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible gives false;
            // the match is by this app's process name.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(activity.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }


}
