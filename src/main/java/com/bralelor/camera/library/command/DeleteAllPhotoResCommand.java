/*
 * Builds the deleteAllPhoto request, which has no arguments besides command and id.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class DeleteAllPhotoResCommand extends Command {
    public DeleteAllPhotoResCommand() {
        super(HZCameraEvent.kDeleteAllPhotoRes.getCommand());
    }
}
