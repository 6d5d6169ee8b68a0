/*
 * Writes debug and warning messages to logcat under one fixed tag for the sign-in code.
 */
package com.normezo.android.oauth.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "NormezoOAuth";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
