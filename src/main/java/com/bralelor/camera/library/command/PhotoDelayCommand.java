/*
 * Builds the setKeyTime request, sending the given seconds as "keyTime", without checking or
 * converting the value.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class PhotoDelayCommand extends Command {
    public PhotoDelayCommand(int seconds) {
        super(HZCameraEvent.kSetTakePhotoDelayInterval.getCommand());
        put("keyTime", seconds);
    }
}
