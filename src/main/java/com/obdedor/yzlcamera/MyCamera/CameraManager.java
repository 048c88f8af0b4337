/*
 * Eagerly built singleton holding a single MyCamera slot. createCamera overwrites the slot and
 * getCurCamera reads it, so every caller shares one camera object until the next createCamera. It
 * only builds the object; connecting is left to MyCamera.connect.
 */
package com.obdedor.yzlcamera.MyCamera;

/**
 * Holds the one camera the app works with, shared by the React module and the preview screen.
 */
public class CameraManager {
    private static final CameraManager instance = new CameraManager();
    private MyCamera curCamera;

    public static CameraManager getInstance() {
        return instance;
    }

    /**
     * Null until createCamera.
     */
    public MyCamera getCurCamera() {
        return curCamera;
    }

    /**
     * Replaces the current camera with a new, not yet connected one. The app has one camera over
     * Wi-Fi, so the slot (position) and connect mode callers pass are not needed.
     */
    public MyCamera createCamera(CameraType cameraType, String ssid, String ipAddress, int position, int connectMode) {
        // The previous camera is replaced here without being disconnected.
        curCamera = new MyCamera(cameraType, ssid, ipAddress);
        return curCamera;
    }
}
