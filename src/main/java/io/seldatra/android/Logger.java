package io.seldatra.android;

import android.util.Log;

/**
 * Writes debug traces to android.util.Log under the calling class's name. A message with
 * arguments is a String.format pattern; a single value is written as it is.
 */
public final class Logger {

    private static final String TAG = "Seldatra";

    private Logger() {}

    /** Logs the calling method, found two frames up: this helper, then the Logger method. */
    private static void write(int priority, String text) {
        StackTraceElement element = new Throwable().getStackTrace()[2];
        String className = element.getClassName();
        Log.println(priority, TAG, className.substring(className.lastIndexOf('.') + 1) + "."
                + element.getMethodName() + text);
    }

    private static String message(Object value, Object... args) {
        String text = String.valueOf(value);
        return ": " + (args.length > 0 ? String.format(text, args) : text);
    }

    public static void trace() {
        write(Log.DEBUG, "");
    }

    public static void traceValue(Object value) {
        write(Log.DEBUG, message(value));
    }

    public static void d(Object value, Object... args) {
        write(Log.DEBUG, message(value, args));
    }

    public static void debug(Object value, Object... args) {
        write(Log.DEBUG, message(value, args));
    }

    public static void debugf(Object value, Object... args) {
        write(Log.DEBUG, message(value, args));
    }

    public static void info(Object value, Object... args) {
        write(Log.INFO, message(value, args));
    }
}
