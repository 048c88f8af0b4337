/*
 * Turns each reply's "state" into a call on the delegate. It returns true only for "end", so every
 * earlier reply returns false, matching ResetPositionListener. The delegate is used without a null
 * check.
 */
package com.bralelor.camera.library.handler;

import com.bralelor.camera.library.cameramanager.HZCameraManager;
import com.bralelor.camera.library.cameramanager.HZCameraSettings;
import com.bralelor.camera.library.command.BaseResponseHandler;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.ReplyResponse;

import org.json.JSONObject;

/**
 * Follows a take-photo command through its replies: "start", "metering" at each steering position
 * (0 to 3), "capture" for each shot saved, then "end".
 */
public class TakePhotoListener extends BaseResponseHandler {
    private final HZCameraManager.HZITakePhotoProgressDelegate delegate;

    public TakePhotoListener(HZCameraManager.HZITakePhotoProgressDelegate delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public boolean handleResponse(Protocol.Reply response) {
        JSONObject json = ((ReplyResponse) response).json;
        // A reply with no "state" reads as "" and falls to default, so it is ignored and returns
        // false.
        switch (json.optString("state")) {
            case "start":
                delegate.onTakePhotoStart();
                return false;
            case "metering":
                // A missing position reads as -1. Any value that no HZSteeringEnginePosition has
                // maps to kUnknown.
                delegate.onValidateLight(position(json.optInt("position", -1)));
                return false;
            case "capture":
                // Missing fields come through as "", 0 and false, from optString, optInt and
                // optBoolean.
                delegate.onCapture(json.optString("photoName"), json.optInt("photoCount"), json.optBoolean("lightSensor"));
                return false;
            case "end":
                delegate.onTakePhotoEnd();
                return true;
            default:
                return false;
        }
    }

    /**
     * Walks values() on every call. For value 2 it returns the constant whose getValue() is 2, and
     * kUnknown if there is none.
     */
    private static HZCameraSettings.HZSteeringEnginePosition position(int value) {
        for (HZCameraSettings.HZSteeringEnginePosition pos : HZCameraSettings.HZSteeringEnginePosition.values()) {
            if (pos.getValue() == value) {
                return pos;
            }
        }
        return HZCameraSettings.HZSteeringEnginePosition.kUnknown;
    }
}
