// Stand-in for React Native's host (its runtime can't run on a JVM): a module JS can call.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
