// Stand-in for SafeDK's DexBridge (ad-SDK instrumentation injected at build time, not served): nothing to watch here.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
