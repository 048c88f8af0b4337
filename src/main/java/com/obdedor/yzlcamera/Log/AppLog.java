/*
 * Thin static wrappers over android.util.Log for the error, info and debug levels; each passes the
 * tag through unchanged and turns the message into text first.
 */
package com.obdedor.yzlcamera.Log;

import android.util.Log;

/**
 * The app's log. A null message is logged as "null" (android.util.Log rejects null).
 */
public class AppLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
