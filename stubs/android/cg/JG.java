// Stand-in for cg.JG, outside code that the app ships only under this shortened name; no registry
// serves it and nothing in the tree tells what it does. BackgroundWorker registers it when a run
// starts and unregisters it when the run is stopped; here both do nothing.
package cg;

import android.content.Context;

public class JG {
    public static void registerReceiver(Context context) {
    }

    public static void unregisterReceiver(Context context) {
    }
}
