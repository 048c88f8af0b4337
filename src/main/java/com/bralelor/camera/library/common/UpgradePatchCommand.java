/*
 * Wraps a raw stream as a file upload, with a file name and a byte length.
 */
package com.bralelor.camera.library.common;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.FileUploadCommand;

import java.io.InputStream;

/**
 * A firmware package upload ("recvUpgradePatch").
 */
public class UpgradePatchCommand extends FileUploadCommand {
    public UpgradePatchCommand(String name, long length, InputStream raw) {
        super(name, length);
        setStream(raw);
    }

    @Override
    public String getCommand() {
        // Overrides the command name, so replies and timeouts map to kSendFirmwarePackage whatever
        // file name is used.
        return HZCameraEvent.kSendFirmwarePackage.getCommand();
    }
}
