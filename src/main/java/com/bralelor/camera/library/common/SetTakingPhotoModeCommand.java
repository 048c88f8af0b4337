/*
 * Builds the setTakePhotoType request, sending the mode number unchanged under "takePhotoType".
 */
package com.bralelor.camera.library.common;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class SetTakingPhotoModeCommand extends Command {
    public SetTakingPhotoModeCommand(int mode) {
        super(HZCameraEvent.kSetTakingPhotoMode.getCommand());
        put("takePhotoType", mode);
    }
}
