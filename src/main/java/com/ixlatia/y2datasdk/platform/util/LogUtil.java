/*
 * The SDK's log lines, through android.util.Log.
 */
package com.ixlatia.y2datasdk.platform.util;

import android.util.Log;

public final class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
