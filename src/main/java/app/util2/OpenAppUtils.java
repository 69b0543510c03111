package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

import app.util.FileUtils;

/**
 * Opens links and apps: each open returns whether an activity took it.
 */
public class OpenAppUtils {
    private static final String PLAY_STORE = "com.android.vending";
    private static final String CHROME = "com.android.chrome";

    /** Opens the link with whatever handles its scheme. */
    public static boolean openByScheme(Context context, String url) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens an intent:// or android-app:// link as the intent it describes. */
    public static boolean openByIntent(Context context, String url) {
        try {
            int flags = url.startsWith("android-app://") ? Intent.URI_ANDROID_APP_SCHEME : Intent.URI_INTENT_SCHEME;
            Intent intent = Intent.parseUri(url, flags);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            return start(context, intent);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /** Starts the launcher activity of an installed package. */
    public static boolean openByPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && start(context, intent);
    }

    public static boolean openByGooglePlay(Context context, String url) {
        return openByMarket(context, PLAY_STORE, url);
    }

    /** Opens the link in the given store app, or with any handler when that store is missing. */
    public static boolean openByMarket(Context context, String storePackage, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(storePackage);
        return start(context, intent) || openByScheme(context, url);
    }

    /** Opens the link in Chrome, or in any browser when Chrome is missing. */
    public static boolean openByGoogleBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(CHROME);
        return start(context, intent) || openByScheme(context, url);
    }

    /** Tries the link as an intent, then by its scheme, then in a browser. */
    public static boolean openByAnyMeans(Context context, String url) {
        if (url == null) {
            return false;
        }
        if ((url.startsWith("intent://") || url.startsWith("android-app://")) && openByIntent(context, url)) {
            return true;
        }
        return openByScheme(context, url) || openByGoogleBrowser(context, url);
    }

    /** Opens an intent link only where it names an activity that other apps may start. */
    public static boolean openByExportedActivity(Activity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            return intent.resolveActivityInfo(activity.getPackageManager(), 0) != null
                    && intent.resolveActivityInfo(activity.getPackageManager(), 0).exported
                    && start(activity, intent);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    public static boolean isInstalledApp(Context context, String packageName) {
        return packageName != null && !packageName.isEmpty() && FileUtils.isAppInstalled(packageName, context);
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
