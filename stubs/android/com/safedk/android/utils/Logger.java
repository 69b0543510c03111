// Stand-in for SafeDK's Logger (ad-SDK instrumentation injected at build time, not served): logs with android.util.Log.
// The app's safedk_*startActivity* wrappers that call it start the activity themselves.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
