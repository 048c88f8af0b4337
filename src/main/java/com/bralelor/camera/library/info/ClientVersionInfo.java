/*
 * Holds the two version strings in a single instance, created when the class loads and returned by
 * every getInstance call. Both strings start as null until they are set.
 */
package com.bralelor.camera.library.info;

/**
 * The versions of this SDK and of the app using it.
 */
public class ClientVersionInfo {
    private static final ClientVersionInfo instance = new ClientVersionInfo();

    private String sdkVersion;
    private String appVersion;

    private ClientVersionInfo() {
    }

    public static ClientVersionInfo getInstance() {
        return instance;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
