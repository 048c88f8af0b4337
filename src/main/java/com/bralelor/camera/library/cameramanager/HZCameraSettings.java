/*
 * Reads and changes camera settings: state, system and firmware info, white balance, photo delay,
 * prompt tone, signal channel, steering engine position, system time and taking-photo mode. Most
 * setters build one command from an enum value or argument and send it through the shared
 * DeviceConnector, with a CommonResultListener wrapping the caller's callback. Mode support checks
 * and mode changes first gather supported modes through queryTakingPhotoModes. That method fetches
 * firmware info via HZCameraConfigure, and the result comes back through
 * ISupportedTakingPhotoModesResult.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.command.GetCameraStateCommand;
import com.bralelor.camera.library.command.GetSystemInfoCommand;
import com.bralelor.camera.library.command.OptimizeSignalCommand;
import com.bralelor.camera.library.command.PhotoDelayCommand;
import com.bralelor.camera.library.command.PromptToneCommand;
import com.bralelor.camera.library.command.SetSystemTimeCommand;
import com.bralelor.camera.library.command.SteeringEngineCommand;
import com.bralelor.camera.library.command.WhiteBalanceCommand;
import com.bralelor.camera.library.device.DeviceConnector;
import com.bralelor.camera.library.handler.CommonResultListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class HZCameraSettings {

    /**
     * getValue is what SteeringEngineCommand receives: kPosition1 to kPosition4 map to 0 to 3, and
     * kUnknown is 9.
     */
    public static enum HZSteeringEnginePosition {
        kPosition1(0), kPosition2(1), kPosition3(2), kPosition4(3), kUnknown(9);

        private final int mValue;

        private HZSteeringEnginePosition(int val) {

            this.mValue = val;
        }

        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * getValue is sent unchanged to WhiteBalanceCommand; kAuto sends 0.
     */
    public static enum HZWhiteBalanceValue {
        kAuto(0),
        kDaylight(5200),
        kOvercast(5500),
        kTungstenFilament(3400),
        Fluorescent(2800);

        private final int mValue;

        HZWhiteBalanceValue(int val) {
            this.mValue = val;
        }

        public int getValue() {
            return this.mValue;
        }
    }

    public interface HZIIsTakingPhotoModeSupported {
        void isModeSupported(boolean flag);
    }

    public interface HZIReadCameraStateCallback extends HZICommandCommonResultCallback {
        void onCameraStateReceived(HZCameraStateModel stateObj);
    }

    public interface HZIReadFirmwareInfoCallback extends HZFirmwareManager.HZIReadFirmwareInfoCallback {

    }

    public interface HZIReadSystemInfoCallback extends HZICommandCommonResultCallback {
        void onSystemInfoReceived(HZSystemInfoModel sysInfoObj);
    }

    private HZCameraSettings() {}

    /**
     * Lazily creates the single instance under a lock on the class, so concurrent first calls
     * share it.
     */
    public static HZCameraSettings sharedSettings() {
        synchronized (HZCameraSettings.class) {
            if (null == instance) {
                instance = new HZCameraSettings();
            }
        }

        return instance;
    }

    public void asyncIsTakingPhotoModeSupport(HZCameraStateModel.HZTakingPhotoMode mode, HZIIsTakingPhotoModeSupported callback) {

       this.queryTakingPhotoModes(new PhotoModeSupportChecker(this, mode, callback));
    }

    public void getCameraState(HZIReadCameraStateCallback callback) {

        GetCameraStateCommand getCameraStateCmd = new GetCameraStateCommand();
        // CameraStateHandler receives the same callback in both of its callback parameters.
        this.commandSender.sendCommand(getCameraStateCmd, new CameraStateHandler(this, callback, callback));
    }

    /**
     * Delegates to HZFirmwareManager. This class's HZIReadFirmwareInfoCallback only narrows that
     * manager's callback type.
     */
    public void getFirmwareInfo(HZIReadFirmwareInfoCallback callback) {

        HZFirmwareManager.sharedManager().getFirmwareInfo(callback);
    }

    public void getSystemInfo(HZIReadSystemInfoCallback callback) {

        GetSystemInfoCommand getSysInfoCmd = new GetSystemInfoCommand();
        this.commandSender.sendCommand(getSysInfoCmd, new SystemInfoHandler(this, callback, callback));
    }

    /**
     * Always throws RuntimeException; asyncIsTakingPhotoModeSupport answers the same question
     * through a callback.
     */
    @Deprecated
    public boolean isTakingPhotoModeSupport(HZCameraStateModel.HZTakingPhotoMode mode) {

        throw new RuntimeException("This method is not supported.");
    }

    public void optimizeSignalChannel(HZICommandCommonResultCallback callback) {
        OptimizeSignalCommand optimizeSignalCmd = new OptimizeSignalCommand(0);
        this.commandSender.sendCommand(optimizeSignalCmd, new CommonResultListener(callback));
    }

    /**
     * durationInMs goes to the command unchanged. HZCameraManager.resetCameraPosition uses
     * kPosition1 with 2000.
     */
    public void setSteeringEnginePosition(HZSteeringEnginePosition pos, int durationInMs, HZICommandCommonResultCallback callback) {

        SteeringEngineCommand setSteeringEnginePositionCmd;
        setSteeringEnginePositionCmd = new SteeringEngineCommand(pos.getValue(), durationInMs);
        this.commandSender.sendCommand(setSteeringEnginePositionCmd, new CommonResultListener(callback));
    }

    public void setSystemTime(HZICommandCommonResultCallback callback) {

        // Locale.US keeps the digits ASCII whatever the device locale. The time is formatted in
        // the device's default time zone as a 14-digit string running from year down to seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date curDate = new Date();
        String sysTime = format.format(curDate);

        SetSystemTimeCommand setSysTimeCmd = new SetSystemTimeCommand(sysTime);
        this.commandSender.sendCommand(setSysTimeCmd, new CommonResultListener(callback));
    }

    public void setTakePhotoDelayInterval(HZCameraStateModel.HZTakePhotoDelayInterval delayInterval, HZICommandCommonResultCallback callback) {

        PhotoDelayCommand setPhotoDelayCmd = new PhotoDelayCommand(delayInterval.getValue());
        this.commandSender.sendCommand(setPhotoDelayCmd, new CommonResultListener(callback));
    }

    public void setTakingPhotoMode(HZCameraStateModel.HZTakingPhotoMode mode,
                                   HZICommandCommonResultCallback callback) {

        this.queryTakingPhotoModes(new PhotoModeSetter(this, mode, callback));
    }

    public void setWhiteBalance(HZWhiteBalanceValue val, HZICommandCommonResultCallback callback) {

        WhiteBalanceCommand setWhiteBalanceCmd = new WhiteBalanceCommand(val.getValue());
        this.commandSender.sendCommand(setWhiteBalanceCmd, new CommonResultListener(callback));
    }

    public void turnOnPromptToneVolume(boolean prompttone, HZICommandCommonResultCallback callback) {

        // true sends volume 2 and false sends 0; no other level can be reached from here.
        int vol = 0;

        if(prompttone) {

            vol = 2;
        }

        PromptToneCommand setPromptToneCmd = new PromptToneCommand(vol);
        this.commandSender.sendCommand(setPromptToneCmd, new CommonResultListener(callback));
    }

    /**
     * Mode 1 is in the set before any firmware info is fetched. FirmwareModeLoader receives that
     * set together with the result callback. Being static, it uses no instance state.
     */
    private static void queryTakingPhotoModes(ISupportedTakingPhotoModesResult callback) {

        HashSet<Integer> supportedModes = new HashSet<Integer>();
        supportedModes.add(1);

        HZCameraConfigure configure = HZCameraConfigure.sharedConfigure();
        configure.fetchFirmwareInfo(new FirmwareModeLoader(supportedModes, callback));
    }

    private static HZCameraSettings instance;


    /**
     * Fetched once, when the singleton is built; every command sent by this class goes through it.
     */
    DeviceConnector commandSender = DeviceConnector.getInstance();

    interface ISupportedTakingPhotoModesResult {
        void onSupported(HashSet<Integer> supportedModes);
    }


}
