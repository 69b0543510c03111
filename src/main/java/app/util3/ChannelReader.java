/*
 * Yields a channel string in all cases, with "google" as the fallback whenever no value can be
 * read.
 */
package app.util3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel of this apk, from the manifest's "CHANNEL" meta-data.
 */
public class ChannelReader {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and Bundle.getString also returns
            // null for a non-string value, so both fall through to the default.
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup error is printed and execution falls through to the default.
            e.printStackTrace();
        }
        return "google";
    }
}
