/*
 * Exposes one native logging call; the class's static initializer loads the usb_transport library
 * before first use.
 */
package com.evsalor.reliant.core.jni;

public class JUsbTransportLogger {
    static {
        System.loadLibrary("usb_transport");
    }

    public static native boolean writeLog(String tag, String msg);
}
