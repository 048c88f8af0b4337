/*
 * Builds the downloadFile request, sending the given source and file name as the "source" and
 * "name" arguments.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class PhotoDownloadCommand extends Command {
    public PhotoDownloadCommand(String source, String name) {
        super(HZCameraEvent.kRequestPhotoResFile.getCommand());
        put("source", source);
        put("name", name);
    }
}
