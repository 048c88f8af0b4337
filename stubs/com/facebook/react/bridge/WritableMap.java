// Stand-in for React Native's host (its runtime can't run on a JVM): a JS object native code builds.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putNull(String key);
}
