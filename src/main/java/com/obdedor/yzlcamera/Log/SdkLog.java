/*
 * Eagerly created singleton with one call, which sets the camera SDK's CoreLogger level to info;
 * it keeps no state of its own.
 */
package com.obdedor.yzlcamera.Log;

import com.evsalor.control.core.CoreLogger;
import com.evsalor.reliant.customer.type.ICatchLogLevel;

/**
 * Switches the camera SDK's own log on.
 */
public class SdkLog {
    private static final SdkLog instance = new SdkLog();

    public static SdkLog getInstance() {
        return instance;
    }

    public void enableSDKLog() {
        CoreLogger.setLogLevel(ICatchLogLevel.ICH_LOG_LEVEL_INFO);
    }
}
