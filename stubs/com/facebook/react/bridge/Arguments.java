// Stand-in for React Native's host (its runtime can't run on a JVM): makes the maps native code sends to JS.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
