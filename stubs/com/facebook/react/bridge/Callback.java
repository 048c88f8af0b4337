// Stand-in for React Native's host (its runtime can't run on a JVM): a JS function handed to a native method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
