package app.util3;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import app.util.PrefsHelper;

/**
 * The advertising id of this install. Google Play services' id is not on this device, so the app
 * keeps one random id of its own for the install.
 */
public class AdIdUtils {
    public static String getAdId(Context context) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        String id = prefs.getString("key_install_ad_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.putString("key_install_ad_id", id);
        }
        return id;
    }
}
