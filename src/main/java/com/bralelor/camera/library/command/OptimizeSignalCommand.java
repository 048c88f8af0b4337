/*
 * Builds the optimizeSignal request, passing the channel unchanged as "wifiChannel"; no range is
 * checked here.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class OptimizeSignalCommand extends Command {
    public OptimizeSignalCommand(int channel) {
        super(HZCameraEvent.kOptimizeSignalChannel.getCommand());
        put("wifiChannel", channel);
    }
}
