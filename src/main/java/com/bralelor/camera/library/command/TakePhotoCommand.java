/*
 * Builds the takePhoto request. Delay and altitude are always sent. Latitude, longitude and photo
 * name are left out when null, so the camera sees missing keys rather than null values.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class TakePhotoCommand extends Command {
    public TakePhotoCommand(int delay, String latitude, String longitude, int altitude, String photoName) {
        super(HZCameraEvent.kTakePhoto.getCommand());
        put("delay", delay);
        put("altitude", altitude);
        if (latitude != null) {
            put("latitude", latitude);
        }
        if (longitude != null) {
            put("longitude", longitude);
        }
        if (photoName != null) {
            put("photoName", photoName);
        }
    }
}
