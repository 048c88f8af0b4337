/*
 * Caches the camera's firmware info and the calibration table version taken from it. reset clears
 * both. fetchFirmwareInfo answers from the cache when it can, and otherwise asks the firmware
 * manager through a listener built with this instance and the callback.
 * updateCalibrationTableVersion instead queries the camera settings through a listener of its own.
 */
package com.bralelor.camera.library.cameramanager;

public class HZCameraConfigure {
    /**
     * Lazily created under the class lock in sharedConfigure and shared by the SDK;
     * HZCameraConnector resets it when the connection fails or ends.
     */
    private static HZCameraConfigure instance;

    private HZFirmwareInfoModel firmwareInfo = null;
    String calibrationTableVersion = null;

    private HZCameraConfigure() {
    }

    public static HZCameraConfigure sharedConfigure() {
        synchronized (HZCameraConfigure.class) {
            if (instance == null) {
                instance = new HZCameraConfigure();
            }
        }
        return instance;
    }


    void reset() {
        this.firmwareInfo = null;
        this.calibrationTableVersion = null;
    }

    public HZFirmwareInfoModel getCurrentFirmwareInfo() { return this.firmwareInfo; }
    String getCalibrationTableVersion() { return this.calibrationTableVersion; }

    void fetchFirmwareInfo(IFirmwareInfoReceived callback) {
        // A null callback returns early, so no request is made and the cache stays as it is.
        if (callback == null) { return ; }
        if (this.firmwareInfo != null) {
            // 直接回调完成
            callback.onFirmwareInfoReceived(this.firmwareInfo);
        } else {
            // 从相机端请求
            this.requestFirmwareInfo(callback);
        }
    }

    void updateCalibrationTableVersion(ICalibrationTableInfoUpdated callback) {
        HZCameraSettings.sharedSettings().getFirmwareInfo(new CalibrationTableInfoListener(this, callback));
    }

    void requestFirmwareInfo(IFirmwareInfoReceived callback) {
        HZFirmwareManager.sharedManager().getFirmwareInfo(new FirmwareInfoListener(this, callback));
    }

    /**
     * The version is copied from calibrationFileName. A null info clears the firmware cache but
     * keeps the previously copied version.
     */
    void setFirmwareInfo(HZFirmwareInfoModel info) {
        this.firmwareInfo = info;
        if (this.firmwareInfo != null) {
            this.calibrationTableVersion = this.firmwareInfo.calibrationFileName;
        }
    }


    interface IFirmwareInfoReceived {
        void onFirmwareInfoReceived(HZFirmwareInfoModel info);
        void onFailed(HZCameraEvent event, int errorCode);
    }

    interface ICalibrationTableInfoUpdated {
        void onCaliTableVersionReceived(String caliTableVersion);
        void onUpdateCaliTableVersionFailed();
    }
}
