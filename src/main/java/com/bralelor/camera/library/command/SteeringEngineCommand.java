/*
 * Builds the setSteeringEngine request with a target position and a duration in milliseconds. Both
 * values are sent unchecked.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class SteeringEngineCommand extends Command {
    public SteeringEngineCommand(int position, int durationInMs) {
        super(HZCameraEvent.kSetSteeringEnginePosition.getCommand());
        put("position", position);
        put("duration", durationInMs);
    }
}
