// Stand-in for BoostMultiDex (com.bytedance.boost_multidex, not served): the app is one class path here, so
// there are no secondary dex files to install.
package com.bytedance.boost_multidex;

import android.content.Context;

public class BoostMultiDex {
    public static void install(Context context) {
    }
}
