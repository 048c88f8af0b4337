package com.bralelor.camera.library.cameramanager;

class CalibrationTableListener implements HZCameraConfigure.ICalibrationTableInfoUpdated {
    final String cameraKey;
    final HZCameraEnv.ISwitchCameraDelegate switchDelegate;

    CalibrationTableListener(HZCameraEnv env, String cameraKey, HZCameraEnv.ISwitchCameraDelegate delegate) {
        this.cameraKey = cameraKey;
        this.switchDelegate = delegate;
    }

    @Override
    public void onCaliTableVersionReceived(String version) {
        HZCameraEnv.storeCameraValue(cameraKey, version);
        HZCameraEnv.checkCameraReady(cameraKey, switchDelegate);
    }

    @Override
    public void onUpdateCaliTableVersionFailed() {
        HZCameraEnv.checkCameraReady(cameraKey, switchDelegate);
    }
}
