/*
 * Filters by comparing numbers, so a lower ICatchLogLevel value means more is logged. logI prints
 * only when the level set is at or below INFO, and a null msg prints as "null".
 */
package com.evsalor.control.core;

import android.util.Log;

import com.evsalor.reliant.customer.type.ICatchLogLevel;

/**
 * The SDK's log. Messages below the level set are dropped; only errors pass until the app lowers it.
 */
public class CoreLogger {
    private static int logLevel = ICatchLogLevel.ICH_LOG_LEVEL_ERROR;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void logI(String tag, String msg) {
        if (logLevel <= ICatchLogLevel.ICH_LOG_LEVEL_INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
