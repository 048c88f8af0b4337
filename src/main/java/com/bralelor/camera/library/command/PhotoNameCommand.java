/*
 * Builds the getPhotoList request, sending the given type unchecked as "type".
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class PhotoNameCommand extends Command {
    public PhotoNameCommand(int type) {
        super(HZCameraEvent.kRequestPhotoNameList.getCommand());
        put("type", type);
    }
}
