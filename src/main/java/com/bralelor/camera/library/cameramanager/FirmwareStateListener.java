/*
 * Bridges a firmware info read to the firmware state callback, and each outcome ends in one
 * onNeedUpgradeTo call. The call carries null when the read fails or yields no version. Otherwise
 * it carries whatever checkFirmwareState returns for versionJsonData and the device version.
 */
package com.bralelor.camera.library.cameramanager;

import android.text.TextUtils;

/**
 * Listener for firmware state callback
 */
class FirmwareStateListener implements HZFirmwareManager.HZIReadFirmwareInfoCallback {
    final HZFirmwareManager manager;
    final HZFirmwareManager.HZIFirmwareStateCallback callback;
    /**
     * The version list data, handed to checkFirmwareState as it was given.
     */
    final byte[] versionJsonData;
    
    FirmwareStateListener(final HZFirmwareManager manager,
                          final HZFirmwareManager.HZIFirmwareStateCallback callback,
                          final byte[] versionJsonData) {
        this.manager = manager;
        this.callback = callback;
        this.versionJsonData = versionJsonData;
    }
    
    @Override
    public void onFailed(final HZCameraEvent event, final int errorCode) {
        // A failed read is reported as null, the same as a reply without a version.
        callback.onNeedUpgradeTo(null);
    }
    
    @Override
    public void onSucceed(final HZCameraEvent event) {
    }
    
    @Override
    public void onFirmwareInfoReceived(final HZFirmwareInfoModel info) {
        if (info != null && !TextUtils.isEmpty(info.mFirmwareVersion)) {
            // Compares the supplied version list with the device version. Whatever comes back,
            // null included, is passed on.
            final HZFirmwareManager.VersionModel version = manager.checkFirmwareState(versionJsonData, info.mFirmwareVersion);
            callback.onNeedUpgradeTo(version);
        } else {
            callback.onNeedUpgradeTo(null);
        }
    }
}
