/*
 * Builds the getFirmwareInfo request, with nothing beyond the command name and message ID.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class GetFirmwareInfoCommand extends Command {
    public GetFirmwareInfoCommand() {
        super(HZCameraEvent.kGetFirmwareInfo.getCommand());
    }
}
