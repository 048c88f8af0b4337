/*
 * Stores firmware info in the configure object, then forwards it, and passes failures through
 * unchanged. Unlike the calibration listener, it never checks the callback for null, so callback
 * must be non-null. onSucceed does nothing.
 */
package com.bralelor.camera.library.cameramanager;

/**
 * Keeps the firmware info, then hands it on.
 */
class FirmwareInfoListener implements HZFirmwareManager.HZIReadFirmwareInfoCallback {
    private final HZCameraConfigure configure;
    private final HZCameraConfigure.IFirmwareInfoReceived callback;

    FirmwareInfoListener(HZCameraConfigure configure, HZCameraConfigure.IFirmwareInfoReceived callback) {
        this.configure = configure;
        this.callback = callback;
    }

    @Override
    public void onFirmwareInfoReceived(HZFirmwareInfoModel model) {
        configure.setFirmwareInfo(model);
        // Runs after setFirmwareInfo, so the callback sees configure already holding this model.
        callback.onFirmwareInfoReceived(model);
    }

    @Override
    public void onSucceed(HZCameraEvent event) {
    }

    @Override
    public void onFailed(HZCameraEvent event, int errorCode) {
        callback.onFailed(event, errorCode);
    }
}
