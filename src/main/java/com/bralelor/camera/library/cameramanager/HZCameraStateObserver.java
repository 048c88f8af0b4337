/*
 * Watches every reply the device connector delivers and turns JSON status events into listener
 * callbacks. The singleton registers itself with DeviceConnector when it is first created,
 * onRespond filters and dispatches replies, and listeners join or leave through registerCallback
 * and unregisterCallback. A camera-in-use event also disconnects the device before listeners are
 * told.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.DeviceConnector;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.ReplyResponse;
import com.bralelor.camera.library.device.Response;
import com.hznovi.camera.basic.helper.tools.CallbackList;

import org.json.JSONObject;

public class HZCameraStateObserver extends DeviceConnector.BaseCommand {
    private static HZCameraStateObserver sharedInstance = null;

    /**
     * Creation happens under the class lock, so at most one instance, and one registration with
     * DeviceConnector, is made; the first call is what starts the observing.
     */
    public static HZCameraStateObserver sharedObserver() {
        synchronized (HZCameraStateObserver.class) {
            if (sharedInstance == null) {
                sharedInstance = new HZCameraStateObserver();
            }
        }
        return sharedInstance;
    }

    public interface ICallback {
        void onSystemStatusChanged(HZSystemInfoModel systemInfo, int systemStatus);
    }

    private CallbackList<ICallback> callbacks = new CallbackList<ICallback>();

    private HZCameraStateObserver() {
        DeviceConnector.getInstance().registerCommand(this);
    }

    @Override
    public boolean onRespond(Protocol.Reply respond) {
        // Every reply reaching this command must be a Response, or this cast throws.
        Response response = (Response) respond;
        boolean isEventResponse = (response.getType() == Protocol.TYPE_JSON);
        if (isEventResponse) {
            ReplyResponse event = (ReplyResponse) response;
            JSONObject data = event.json;
            int systemStatus = data.optInt("status");
            // Heartbeat replies stop here, before the event lookup, so they never disconnect the
            // device or reach listeners.
            if (systemStatus == HZICameraStatus.kHeartPackageBack) return false;
            HZCameraEvent cameraEvent = Utils.eventFromCommand(response.getCommandId());
            if (cameraEvent == HZCameraEvent.kCameraInUsed) {
                Log.w("HZCameraStateObserver", "Camera in used.");
                // After disconnecting, the method still runs the loop below so that listeners
                // learn the status.
                DeviceConnector.getInstance().disconnect();
            }
            // The size is read once before the loop and null slots are skipped. Only
            // kNotifySystemInformation and kCameraInUsed reach listeners, and systemInfo is always
            // null, so listeners receive just the status code.
            int count = callbacks.size();
            for (int i = 0; i < count; i++) {
                ICallback callback = callbacks.get(i);
                if (callback == null) continue;

                if (cameraEvent == HZCameraEvent.kNotifySystemInformation ||
                        cameraEvent == HZCameraEvent.kCameraInUsed) {
                    callback.onSystemStatusChanged(null, systemStatus);
                }
            }
        }
        // Returns false on every path, whatever the reply was.
        return false;
    }

    /**
     * Failed sends are ignored by this observer.
     */
    @Override
    public void onSendRequestFailed(Protocol.Request request) {
    }

    public void registerCallback(ICallback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(ICallback callback) {
        callbacks.remove(callback);
    }
}
