/*
 * Answers whether one photo mode is supported once the supported set arrives, calling
 * isModeSupported a single time.
 */
package com.bralelor.camera.library.cameramanager;

import java.util.HashSet;

/**
 * Checker for photo mode support
 */
class PhotoModeSupportChecker implements HZCameraSettings.ISupportedTakingPhotoModesResult {
    final HZCameraStateModel.HZTakingPhotoMode mode;
    final HZCameraSettings.HZIIsTakingPhotoModeSupported supportedCallback;
    
    PhotoModeSupportChecker(final HZCameraSettings settings,
                            final HZCameraStateModel.HZTakingPhotoMode mode,
                            final HZCameraSettings.HZIIsTakingPhotoModeSupported supportedCallback) {
        this.mode = mode;
        this.supportedCallback = supportedCallback;
    }
    
    @Override
    public void onSupported(final HashSet<Integer> supportedModes) {
        // kBLC counts as supported when either 3 or 2 is listed, so {1, 2} gives true and {1}
        // gives false. Any other mode needs its exact value in the set.
        if (this.mode == HZCameraStateModel.HZTakingPhotoMode.kBLC) {
            if (!supportedModes.contains(3) && !supportedModes.contains(2)) {
                supportedCallback.isModeSupported(false);
            } else {
                supportedCallback.isModeSupported(true);
            }
        } else {
            supportedCallback.isModeSupported(supportedModes.contains(this.mode.getValue()));
        }
    }
}
