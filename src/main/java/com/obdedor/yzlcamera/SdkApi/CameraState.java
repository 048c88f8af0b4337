/*
 * Answers three busy checks by asking the control client for its current mode on every call and
 * comparing it with one SDK mode constant. Nothing is cached, and unlike the other helpers these
 * methods do not catch SDK exceptions, so any exception reaches the caller.
 */
package com.obdedor.yzlcamera.SdkApi;

import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.type.ICatchCamMode;

/**
 * What the camera is busy with, from the mode it reports.
 */
public class CameraState {
    private final ICatchCameraControl control;

    public CameraState(ICatchCameraControl control) {
        this.control = control;
    }

    public boolean isMovieRecording() {
        return control.getCurrentCameraMode() == ICatchCamMode.ICH_MODE_VIDEO_RECORDING;
    }

    public boolean isTimeLapseVideoOn() {
        return control.getCurrentCameraMode() == ICatchCamMode.ICH_MODE_TIMELAPSE_VIDEO_ON;
    }

    public boolean isTimeLapseStillOn() {
        return control.getCurrentCameraMode() == ICatchCamMode.ICH_MODE_TIMELAPSE_STILL_ON;
    }
}
