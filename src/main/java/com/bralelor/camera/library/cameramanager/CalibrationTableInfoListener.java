/*
 * Stores firmware info read from the camera in the configure object, then reports the calibration
 * table version read back from it. A failed read is reported as a failed version update, and its
 * event and error code are dropped. onSucceed does nothing, since results arrive through
 * onFirmwareInfoReceived.
 */
package com.bralelor.camera.library.cameramanager;

/**
 * Keeps the firmware info and passes its calibration table version on.
 */
class CalibrationTableInfoListener implements HZCameraSettings.HZIReadFirmwareInfoCallback {
    private final HZCameraConfigure configure;
    private final HZCameraConfigure.ICalibrationTableInfoUpdated callback;

    CalibrationTableInfoListener(HZCameraConfigure configure, HZCameraConfigure.ICalibrationTableInfoUpdated callback) {
        this.configure = configure;
        this.callback = callback;
    }

    @Override
    public void onFirmwareInfoReceived(HZFirmwareInfoModel model) {
        // Must run before the version is read below, which takes calibrationTableVersion from
        // configure after this call.
        configure.setFirmwareInfo(model);
        if (callback != null) {
            callback.onCaliTableVersionReceived(configure.calibrationTableVersion);
        }
    }

    @Override
    public void onSucceed(HZCameraEvent event) {
    }

    @Override
    public void onFailed(HZCameraEvent event, int errorCode) {
        if (callback != null) {
            callback.onUpdateCaliTableVersionFailed();
        }
    }
}
