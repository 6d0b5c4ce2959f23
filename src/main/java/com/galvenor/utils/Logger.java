/*
 * Writes debug-level messages to Logcat under the caller's tag.
 */
package com.galvenor.utils;

import android.util.Log;

public class Logger {
    public static void log(String message, String tag) {
        Log.d(tag, message);
    }
}
