// Stand-in for the LogUtils library (not served on Maven Central): writes to the Android log.
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {
    public static void i(Object msg) {
        Log.i("LogUtils", String.valueOf(msg));
    }
}
