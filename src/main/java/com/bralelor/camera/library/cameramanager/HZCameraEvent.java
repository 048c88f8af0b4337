/*
 * Maps each event to the command name used on the wire. Utils.eventFromCommand does the reverse
 * lookup by scanning values() and returns kUnknown when nothing matches. Command classes take
 * their request names from getCommand(), so changing a string here changes what is sent and how
 * replies are matched back to events.
 */
package com.bralelor.camera.library.cameramanager;

/**
 * What a result is about; each event stands for the camera command (or pushed event) of that name.
 */
public enum HZCameraEvent {
    kUnknown(""),
    kSetSystemTime("setSystemTime"),
    kGetFirmwareInfo("getFirmwareInfo"),
    kGetSystemInfo("sendInfoCmd"),
    kGetCameraState("getDeviceStatus"),
    kTakePhoto("takePhoto"),
    kRequestPhotoResFile("downloadFile"),
    kRequestCalibrationTable("getCalibrationTable"),
    kRequestPhotoNameList("getPhotoList"),
    kDeleteAllPhotoRes("deleteAllPhoto"),
    kDeletePhotoRes("deletePhoto"),
    kSetSteeringEnginePosition("setSteeringEngine"),
    kOptimizeSignalChannel("optimizeSignal"),
    kSetTakePhotoDelayInterval("setKeyTime"),
    kSetPromptToneVolume("setAudioVolume"),
    kSetWhiteBalance("setWhiteBalance"),
    kSetTakingPhotoMode("setTakePhotoType"),
    kSendFirmwarePackage("recvUpgradePatch"),
    kCameraInUsed("cameraInUsed"),
    kNotifySystemInformation("notifySystemInfo");

    /**
     * Names must stay distinct, because the reverse lookup returns the first event whose name
     * matches.
     */
    private final String command;

    HZCameraEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
