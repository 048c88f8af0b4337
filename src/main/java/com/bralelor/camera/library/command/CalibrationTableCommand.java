/*
 * Builds the getCalibrationTable request for one file, sending its name as "fileName".
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class CalibrationTableCommand extends Command {
    public CalibrationTableCommand(String fileName) {
        super(HZCameraEvent.kRequestCalibrationTable.getCommand());
        put("fileName", fileName);
    }
}
