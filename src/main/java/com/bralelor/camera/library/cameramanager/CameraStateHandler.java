/*
 * Turns a getDeviceStatus reply into an HZCameraStateModel and passes it to the callback. It then
 * reports success for the event that Utils derives from the reply's command id.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.command.BaseResponseHandler;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.ReplyResponse;
import com.bralelor.camera.library.device.Response;

/**
 * Command handler for reading camera state
 */
class CameraStateHandler extends BaseResponseHandler {
    final HZCameraSettings.HZIReadCameraStateCallback callback;
    
    CameraStateHandler(final HZCameraSettings settings,
                       final HZICameraCommandResultCallback.IFailureCallback failure,
                       final HZCameraSettings.HZIReadCameraStateCallback callback) {
        super(failure);
        this.callback = callback;
    }
    
    @Override
    public boolean handleResponse(final Protocol.Reply response) {
        Response resp = (Response) response;
        final HZCameraEvent event = Utils.eventFromCommand(resp.getCommandId());
        
        // Replies with any other command id are ignored, but the method still returns true for
        // them.
        if (resp.getCommandId().equals("getDeviceStatus")) {
            // The model is built even when callback is null, and in that case nothing is reported.
            final HZCameraStateModel cameraState = HZCameraStateModel.fromResponse((ReplyResponse) resp);
            if (callback != null) {
                // The state is delivered before onSucceed, so the callback already holds the model
                // when the success call arrives.
                callback.onCameraStateReceived(cameraState);
                callback.onSucceed(event);
            }
        }
        
        return true;
    }
}
