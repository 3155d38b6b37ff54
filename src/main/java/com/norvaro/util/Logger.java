/*
 * Static wrappers over android.util.Log: log writes at info level, or at warn for a throwable;
 * logError writes at error and debug at debug.
 */
package com.norvaro.util;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
