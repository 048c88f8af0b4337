/*
 * Collects the supported photo modes from firmware info into a set the caller supplies. Each of
 * the two callbacks answers resultCallback once. On failure it sends the set as it stands; on
 * success it first adds the reported snap types and, for recent enough firmware, mode 2.
 */
package com.bralelor.camera.library.cameramanager;

import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.command.CommandUtils;

import java.util.HashSet;

/**
 * Firmware mode loader for loading supported photo modes
 */
final class FirmwareModeLoader implements HZCameraConfigure.IFirmwareInfoReceived {
    /**
     * Owned by the caller and changed in place. The same set instance is handed to onSupported.
     */
    final HashSet supportedModes;
    final HZCameraSettings.ISupportedTakingPhotoModesResult resultCallback;
    
    FirmwareModeLoader(final HashSet supportedModes,
                       final HZCameraSettings.ISupportedTakingPhotoModesResult resultCallback) {
        this.supportedModes = supportedModes;
        this.resultCallback = resultCallback;
    }
    
    @Override
    public void onFailed(final HZCameraEvent event, final int errorCode) {
        Log.e("HZCameraSettings", "Load support mode failed.");
        // A failed read still answers with whatever the set already holds, so the caller is never
        // left waiting.
        resultCallback.onSupported(supportedModes);
    }
    
    @Override
    public void onFirmwareInfoReceived(final HZFirmwareInfoModel info) {
        if (info.supportedSnapTypes != null) {
            supportedModes.addAll(info.supportedSnapTypes);
        }
        
        if (!TextUtils.isEmpty(info.mFirmwareVersion)) {
            // Mode 2 is added for major version "1" at or above 1.4.0, and for major version "2"
            // at or above 2.3.4. Each bound counts through isVersionNewer or through an exact
            // string match. For example, exactly "2.3.4" qualifies through the equality check.
            if (HZFirmwareManager.extractMajorVersion(info.mFirmwareVersion).equals("1")
                    && (CommandUtils.isVersionNewer(info.mFirmwareVersion, "1.4.0") || "1.4.0".equals(info.mFirmwareVersion))) {
                supportedModes.add(2);
            } else if (HZFirmwareManager.extractMajorVersion(info.mFirmwareVersion).equals("2")
                    && (CommandUtils.isVersionNewer(info.mFirmwareVersion, "2.3.4") || "2.3.4".equals(info.mFirmwareVersion))) {
                supportedModes.add(2);
            }
        }
        
        resultCallback.onSupported(supportedModes);
    }
}
