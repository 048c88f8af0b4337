// Stand-in for React Native's host (its runtime can't run on a JVM): the new-architecture switch.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
    /**
     * Writable here, unlike React Native, where load() sets it and Java reads getFabricEnabled().
     */
    public static boolean fabricEnabled = false;

    private DefaultNewArchitectureEntryPoint() {
    }
}
