/*
 * Builds the setWhiteBalance request, sending the given value unchanged as "whiteBalance".
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class WhiteBalanceCommand extends Command {
    public WhiteBalanceCommand(int value) {
        super(HZCameraEvent.kSetWhiteBalance.getCommand());
        put("whiteBalance", value);
    }
}
