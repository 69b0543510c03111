package sdk;

import app.util.AppLog;

/**
 * Marks the third-party SDKs' set-up: init() before they are configured, start() once they may run.
 */
public class SdkInitializer {
    private static volatile boolean initialized;
    private static volatile boolean started;

    public static void init() {
        initialized = true;
        AppLog.info("SdkInitializer init");
    }

    public static void start() {
        started = initialized;
        AppLog.info("SdkInitializer start: " + started);
    }
}
