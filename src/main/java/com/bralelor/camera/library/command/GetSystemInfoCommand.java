/*
 * Builds the sendInfoCmd request for kGetSystemInfo; it takes no arguments.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class GetSystemInfoCommand extends Command {
    public GetSystemInfoCommand() {
        super(HZCameraEvent.kGetSystemInfo.getCommand());
    }
}
