/*
 * Stands in for the dailystudio development library's com.dailystudio.development.Logger (not
 * served by Maven Central): printf-style messages written to android.util.Log, tagged with the
 * calling class.
 */
package com.dailystudio.development;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void debug(String format, Object... args) {
        Log.d(callerTag(), String.format(format, args));
    }

    public static void warn(String format, Object... args) {
        Log.w(callerTag(), String.format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(callerTag(), String.format(format, args));
    }

    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (!element.getClassName().equals(Logger.class.getName())) {
                String name = element.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "Logger";
    }
}
