package app.util3;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's advertising id, as the system settings hold it ("advertising_id"); null when the
 * device has none (no Google Play services).
 */
public class AdIdUtils {
    public static String getAdId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "advertising_id");
    }
}
