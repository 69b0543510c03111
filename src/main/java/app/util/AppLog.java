/*
 * Routes every logging method to one private writer, out, which picks the tag, appends a
 * throwable's stack trace and writes with Log.println at the level the method name implies. With
 * DEBUG fixed on, no level is filtered.
 */
package app.util;

import android.util.Log;

/**
 * The app's log. Callers use several names for the same levels; each name writes to logcat with
 * the tag it is given, or "SolnevoDuit".
 */
public class AppLog {
    private static final String TAG = "SolnevoDuit";
    /**
     * Only when this is false does out drop VERBOSE, DEBUG and INFO, while WARN and ERROR still
     * pass.
     */
    private static final boolean DEBUG = true;

    /**
     * All four return the same flag.
     */
    public static boolean isDebug() { return DEBUG; }
    public static boolean isEnabled() { return DEBUG; }
    public static boolean isDebugEnabled() { return DEBUG; }
    public static boolean isLoggable() { return DEBUG; }

    private static void out(int level, String tag, String msg, Throwable t) {
        // Log levels rise from VERBOSE (2) to ERROR (6), so level < WARN catches VERBOSE, DEBUG
        // and INFO.
        if (!DEBUG && level < Log.WARN) {
            return;
        }
        // String.valueOf turns a null message into "null" because Log.println rejects a null
        // message, and with a throwable the concatenation does the same. The trace is empty when
        // any cause is an UnknownHostException, since Log.getStackTraceString returns "" then.
        Log.println(level, tag, t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t));
    }

    /**
     * One-argument methods use the default tag, and the two- and three-argument ones pass the
     * caller's tag.
     */
    public static void v(String msg) { out(Log.VERBOSE, TAG, msg, null); }
    public static void verbose(String msg) { out(Log.VERBOSE, TAG, msg, null); }
    public static void verbose(String tag, String msg) { out(Log.VERBOSE, tag, msg, null); }

    /**
     * d, debug and debugTagged are the same DEBUG call under three names.
     */
    public static void d(String msg) { out(Log.DEBUG, TAG, msg, null); }
    public static void d(String tag, String msg) { out(Log.DEBUG, tag, msg, null); }
    public static void debug(String msg) { out(Log.DEBUG, TAG, msg, null); }
    public static void debug(String tag, String msg) { out(Log.DEBUG, tag, msg, null); }
    public static void debugTagged(String tag, String msg) { out(Log.DEBUG, tag, msg, null); }

    /**
     * log and logWithTag also write at INFO, not at DEBUG.
     */
    public static void i(String msg) { out(Log.INFO, TAG, msg, null); }
    public static void i(String tag, String msg) { out(Log.INFO, tag, msg, null); }
    public static void info(String msg) { out(Log.INFO, TAG, msg, null); }
    public static void info(String tag, String msg) { out(Log.INFO, tag, msg, null); }
    public static void infoWithTag(String tag, String msg) { out(Log.INFO, tag, msg, null); }
    public static void log(String msg) { out(Log.INFO, TAG, msg, null); }
    public static void log(String tag, String msg) { out(Log.INFO, tag, msg, null); }
    public static void logWithTag(String tag, String msg) { out(Log.INFO, tag, msg, null); }

    /**
     * Only the three-argument w and the Throwable overloads of warn add a stack trace.
     */
    public static void w(String msg) { out(Log.WARN, TAG, msg, null); }
    public static void w(String tag, String msg) { out(Log.WARN, tag, msg, null); }
    public static void w(String tag, String msg, Throwable t) { out(Log.WARN, tag, msg, t); }
    public static void warn(String msg) { out(Log.WARN, TAG, msg, null); }
    public static void warn(String tag, String msg) { out(Log.WARN, tag, msg, null); }
    public static void warn(String msg, Throwable t) { out(Log.WARN, TAG, msg, t); }
    public static void warn(String tag, String msg, Throwable t) { out(Log.WARN, tag, msg, t); }

    /**
     * The error, exception and logException families all write at ERROR and only log; none of them
     * rethrows the throwable.
     */
    public static void e(String msg) { out(Log.ERROR, TAG, msg, null); }
    public static void e(String msg, Throwable t) { out(Log.ERROR, TAG, msg, t); }
    public static void e(String tag, String msg) { out(Log.ERROR, tag, msg, null); }
    public static void e(String tag, String msg, Throwable t) { out(Log.ERROR, tag, msg, t); }
    public static void error(String msg) { out(Log.ERROR, TAG, msg, null); }
    public static void error(String msg, Throwable t) { out(Log.ERROR, TAG, msg, t); }
    public static void error(String tag, String msg) { out(Log.ERROR, tag, msg, null); }
    public static void error(String tag, String msg, Throwable t) { out(Log.ERROR, tag, msg, t); }
    public static void errorTagged(String tag, String msg, Throwable t) { out(Log.ERROR, tag, msg, t); }
    public static void errorWithTag(String tag, String msg) { out(Log.ERROR, tag, msg, null); }
    public static void errorWithTag(String tag, String msg, Throwable t) { out(Log.ERROR, tag, msg, t); }
    public static void logError(String msg, Throwable t) { out(Log.ERROR, TAG, msg, t); }
    public static void exception(String msg) { out(Log.ERROR, TAG, msg, null); }
    public static void exception(String msg, Throwable t) { out(Log.ERROR, TAG, msg, t); }
    public static void exception(String tag, String msg, Throwable t) { out(Log.ERROR, tag, msg, t); }
    public static void exceptionWithTag(String tag, String msg, Throwable t) { out(Log.ERROR, tag, msg, t); }
    public static void logException(String msg, Throwable t) { out(Log.ERROR, TAG, msg, t); }
    public static void logException(String tag, String msg, Throwable t) { out(Log.ERROR, tag, msg, t); }
}
