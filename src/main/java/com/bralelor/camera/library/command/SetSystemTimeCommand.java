/*
 * Builds the setSystemTime request. The time string is sent as given; no format is applied here.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class SetSystemTimeCommand extends Command {
    public SetSystemTimeCommand(String time) {
        super(HZCameraEvent.kSetSystemTime.getCommand());
        put("time", time);
    }
}
