/*
 * Builds the deletePhoto request, sending the given names as a JSON array under "names", for
 * example ["a","b"].
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

import org.json.JSONArray;

import java.util.ArrayList;

public class DeletePhotoResCommand extends Command {
    public DeletePhotoResCommand(ArrayList<String> names) {
        super(HZCameraEvent.kDeletePhotoRes.getCommand());
        put("names", new JSONArray(names));
    }
}
