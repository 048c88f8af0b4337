/*
 * Wraps a StringBuilder so calls can chain. Each append returns this, and toString gives the text
 * so far.
 */
package com.bralelor.camera.library.log;

/**
 * Builds one log line.
 */
public class LogBuilder {
    private final StringBuilder text;

    /**
     * The constructor is package-private, so instances come from LogUtil.builder.
     */
    LogBuilder(String start) {
        text = new StringBuilder(start);
    }

    public LogBuilder append(String part) {
        text.append(part);
        return this;
    }

    public LogBuilder append(long part) {
        text.append(part);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
