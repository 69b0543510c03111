package prefs;

import android.content.Context;

import app.util.PrefsHelper;

/**
 * App-wide settings, set up once when the application starts.
 */
public class AppPreferences {
    private static final AppPreferences INSTANCE = new AppPreferences();
    private Context context;

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The install's network source that attribution stored; empty for an organic install. */
    public String getMediaSource() {
        return PrefsHelper.getInstance(context).getString("key_singular_install_network_source");
    }
}
