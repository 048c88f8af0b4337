/*
 * Runs a photo capture off the calling thread.
 */
package com.obdedor.yzlcamera.Function.CameraAction;

import com.obdedor.yzlcamera.MyCamera.CameraManager;

/**
 * Takes a photo with the current camera on a worker thread, telling the listener first so that it
 * can stop the preview.
 */
public class PhotoCapture {
    private OnStopPreviewListener onStopPreviewListener;

    public interface OnStopPreviewListener {
        void onStop();
    }

    public void addOnStopPreviewListener(OnStopPreviewListener listener) {
        onStopPreviewListener = listener;
    }

    public void startCapture() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener runs on the new thread, and onStop returns before capturePhoto
                // starts; only the last listener added is kept.
                if (onStopPreviewListener != null) {
                    onStopPreviewListener.onStop();
                }
                CameraManager.getInstance().getCurCamera().getCameraAction().capturePhoto();
            }
        }).start();
    }
}
