// Stand-in for React Native's host (its runtime can't run on a JVM): what the Application hands the host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
