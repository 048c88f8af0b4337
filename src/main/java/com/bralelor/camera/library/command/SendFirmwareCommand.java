/*
 * Uploads a firmware stream as an upgrade patch, always under the fixed file name "firmware.bin".
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.common.UpgradePatchCommand;

import java.io.InputStream;

public class SendFirmwareCommand extends UpgradePatchCommand {
    public SendFirmwareCommand(InputStream stream, long length) {
        super("firmware.bin", length, stream);
    }
}
