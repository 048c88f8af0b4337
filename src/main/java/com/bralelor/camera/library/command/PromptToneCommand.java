/*
 * Builds the setAudioVolume request, sending the given volume unchanged as "audioVolume".
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.device.Command;

public class PromptToneCommand extends Command {
    public PromptToneCommand(int volume) {
        super(HZCameraEvent.kSetPromptToneVolume.getCommand());
        put("audioVolume", volume);
    }
}
