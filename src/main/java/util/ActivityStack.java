/*
 * Tracks every activity created after its first use by registering itself for lifecycle callbacks,
 * adding on create and removing on destroy, so the last entry is the newest live activity.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import prefs.AppPreferences;

/**
 * The app's started activities, newest last.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        // Created lazily under the class lock, so callbacks are registered once; activities
        // created before this first call are never in the list.
        if (instance == null) {
            instance = new ActivityStack();
            ((Application) AppPreferences.getInstance().getContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        // Returns null when empty; the newest created activity, not necessarily the one resumed or
        // in front.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) { activities.add(activity); }
    @Override public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
}
