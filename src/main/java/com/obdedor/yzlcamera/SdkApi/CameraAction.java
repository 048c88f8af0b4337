/*
 * Wraps the SDK control client for preview-mode changes and photo capture. Each call turns an SDK
 * exception into a logged false, so callers see only success or failure and never the exception.
 */
package com.obdedor.yzlcamera.SdkApi;

import com.evsalor.control.customer.ICatchCameraControl;
import com.obdedor.yzlcamera.Log.AppLog;

/**
 * Commands to the camera. False when the camera refuses or the SDK fails.
 */
public class CameraAction {
    private static final String TAG = "CameraAction";
    private final ICatchCameraControl control;

    public CameraAction(ICatchCameraControl control) {
        this.control = control;
    }

    /**
     * Modes: 1 still, 2 video, 3 time-lapse still, 4 time-lapse video preview.
     */
    public boolean changePreviewMode(int mode) {
        try {
            // The mode number goes to the SDK unchanged; no range check is made here.
            return control.changePreviewMode(mode);
        } catch (Exception e) {
            AppLog.e(TAG, "changePreviewMode " + mode + ": " + e);
            return false;
        }
    }

    /**
     * Blocks until the camera has stored the photo.
     */
    public boolean capturePhoto() {
        try {
            // A false from the SDK and a caught exception look the same to the caller.
            return control.capturePhoto();
        } catch (Exception e) {
            AppLog.e(TAG, "capturePhoto: " + e);
            return false;
        }
    }
}
