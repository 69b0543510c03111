// Stand-in for the Singular attribution SDK (com.singular.sdk, not served): events are logged with android.util.Log.
package com.singular.sdk;

import android.util.Log;

public class Singular {
    public static boolean event(String name) {
        Log.i("Singular", "event " + name);
        return true;
    }
}
