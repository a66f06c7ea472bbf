/*
 * Sends the app's debug, info and error messages to Android's log, all under the one tag "frp" so
 * they can be filtered together.
 */
package com.tools.frp.utils;

public class Log {
    private static final String TAG = "frp";

    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void info(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        android.util.Log.e(TAG, message, throwable);
    }
}
