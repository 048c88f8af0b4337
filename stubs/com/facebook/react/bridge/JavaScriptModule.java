// Stand-in for React Native's host (its runtime can't run on a JVM): a JS-side module native code calls.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
