/*
 * Entry point for log lines; builder starts a LogBuilder with the given text.
 */
package com.bralelor.camera.library.log;

public class LogUtil {
    private LogUtil() {
    }

    public static LogBuilder builder(String text) {
        return new LogBuilder(text);
    }
}
