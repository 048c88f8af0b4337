/*
 * Builds the getDeviceStatus request that kGetCameraState stands for; it takes no arguments.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class GetCameraStateCommand extends Command {
    public GetCameraStateCommand() {
        super(HZCameraEvent.kGetCameraState.getCommand());
    }
}
