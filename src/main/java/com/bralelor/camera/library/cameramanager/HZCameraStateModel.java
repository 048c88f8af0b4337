/*
 * Holds the camera's settings as read from a JSON reply. fromResponse fills each field through a
 * JSON default and the lookup method of one of the two enums, so an unknown code falls back to a
 * fixed member instead of failing.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.device.ReplyResponse;

import org.json.JSONObject;

public class HZCameraStateModel {
    public enum HZTakePhotoDelayInterval {
        kDelaySec3(3),
        kDelaySec5(5),
        kDelaySec10(10);
        private final int mValue;

        HZTakePhotoDelayInterval(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Only 3, 5 and 10 match; any other value, such as 7 or 0, yields kDelaySec3, so the
         * result is never null.
         */
        public static HZTakePhotoDelayInterval intervalForValue(int value) {
            if (value == kDelaySec3.getValue()) return kDelaySec3;
            else if (value == kDelaySec5.getValue()) return kDelaySec5;
            else if (value == kDelaySec10.getValue()) return kDelaySec10;
            else return kDelaySec3;
        }
    }

    public enum HZTakingPhotoMode {
        kNormal(1), kBLC(2);
        private final int mValue;

        HZTakingPhotoMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Both 2 and 3 map to kBLC; every other value, including 0 or the default of 1 for a
         * missing field, maps to kNormal.
         */
        public static HZTakingPhotoMode modeForValue(int value) {
            if (value == kBLC.getValue() || value == 3) return kBLC;
            else return kNormal;
        }
    }

    /**
     * These defaults apply only to the no-argument constructor; fromResponse overwrites all of
     * them with its own JSON fallbacks, e.g. a missing wifiChannel gives 0, not 6.
     */
    public HZTakePhotoDelayInterval mTakePhotoDelayInterval = HZTakePhotoDelayInterval.kDelaySec3;
    public int mPromptToneVolume = 0;
    public boolean mPromptToneVolumeOn = true;
    public int mSignalChannel = 6;
    public boolean mAutoSwitchSignalChannel = false;
    public HZTakingPhotoMode mTakingPhotoMode = HZTakingPhotoMode.kNormal;

    public HZCameraStateModel() {
    }

    public static HZCameraStateModel fromResponse(ReplyResponse response) {
        // Returns null rather than a model when there is no JSON body, so callers must check for
        // null.
        if (response == null || response.json == null) return null;
        JSONObject responseObj = response.json;
        HZCameraStateModel model = new HZCameraStateModel();
        int delayIntervalVal = responseObj.optInt("keyTime", 3);
        model.mTakePhotoDelayInterval = HZTakePhotoDelayInterval.intervalForValue(delayIntervalVal);
        int promptToneVolume = responseObj.optInt("audioVolume", 0);
        model.mPromptToneVolume = promptToneVolume;
        // The on flag is derived, not read from the reply: a volume of 0 or below counts as off.
        model.mPromptToneVolumeOn = (promptToneVolume > 0);
        int signalChannel = responseObj.optInt("wifiChannel", 0);
        model.mSignalChannel = signalChannel;
        // Channel 0 means the camera picks the channel itself.
        model.mAutoSwitchSignalChannel = (signalChannel == 0);
        int takePhotoModel = responseObj.optInt("takePhotoType", 1);
        model.mTakingPhotoMode = HZTakingPhotoMode.modeForValue(takePhotoModel);
        return model;
    }
}
