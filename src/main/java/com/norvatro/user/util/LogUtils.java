/*
 * Writes error-level log lines under one fixed tag, with null printed as "null".
 */
package com.norvatro.user.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "norvatro";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
