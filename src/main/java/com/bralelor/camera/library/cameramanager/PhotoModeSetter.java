/*
 * Receives the supported mode set, picks the mode value to send, and sends a
 * SetTakingPhotoModeCommand through the settings' command sender.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

import com.bralelor.camera.library.common.SetTakingPhotoModeCommand;
import com.bralelor.camera.library.handler.CommonResultListener;

import java.util.HashSet;

/**
 * Setter for photo mode
 */
class PhotoModeSetter implements HZCameraSettings.ISupportedTakingPhotoModesResult {
    final HZCameraSettings settings;
    final HZCameraStateModel.HZTakingPhotoMode mode;
    final HZICommandCommonResultCallback callback;
    
    PhotoModeSetter(final HZCameraSettings settings,
                    final HZCameraStateModel.HZTakingPhotoMode mode,
                    final HZICommandCommonResultCallback callback) {
        this.settings = settings;
        this.mode = mode;
        this.callback = callback;
    }
    
    @Override
    public void onSupported(final HashSet<Integer> supportedModes) {
        // Starts from the requested mode's own value and is replaced only by the checks below.
        int targetMode = mode.getValue();
        
        if (supportedModes != null) {
            // kBLC is sent as 3 when the camera lists 3, so {1, 3} gives 3. Otherwise kBLC's own
            // value is tried.
            if (mode == HZCameraStateModel.HZTakingPhotoMode.kBLC && supportedModes.contains(3)) {
                targetMode = 3;
            }
            
            // Any value that is not listed falls back to 1. The command therefore carries either a
            // listed value or 1.
            if (!supportedModes.contains(targetMode)) {
                Log.w("HZCameraSettings", "Unsupported mode, using normal mode.");
                targetMode = 1;
            }
        } else {
            // Without a list of supported modes the normal mode is used
            targetMode = 1;
        }
        
        // The command is built from the chosen value, not from mode itself.
        final SetTakingPhotoModeCommand command = new SetTakingPhotoModeCommand(targetMode);
        // The outcome of the set command reaches callback through CommonResultListener.
        settings.commandSender.sendCommand(command, new CommonResultListener(callback));
    }
}
