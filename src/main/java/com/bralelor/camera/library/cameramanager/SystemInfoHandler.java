/*
 * Turns a sendInfoCmd reply into an HZSystemInfoModel and passes it to the callback. It then
 * reports success for the event that Utils derives from the command id.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.command.BaseResponseHandler;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.ReplyResponse;
import com.bralelor.camera.library.device.Response;

/**
 * Command handler for reading camera system information
 */
class SystemInfoHandler extends BaseResponseHandler {
    final HZCameraSettings.HZIReadSystemInfoCallback callback;
    
    SystemInfoHandler(final HZCameraSettings settings,
                      final HZICameraCommandResultCallback.IFailureCallback failure,
                      final HZCameraSettings.HZIReadSystemInfoCallback callback) {
        super(failure);
        this.callback = callback;
    }
    
    @Override
    public boolean handleResponse(final Protocol.Reply response) {
        Response resp = (Response) response;
        final HZCameraEvent event = Utils.eventFromCommand(resp.getCommandId());
        
        // Replies with other command ids produce no callback, but true is still returned for them.
        if (resp.getCommandId().equals("sendInfoCmd")) {
            final HZSystemInfoModel systemInfo = HZSystemInfoModel.fromResponse((ReplyResponse) resp);
            // The model is parsed even when callback is null, and in that case nothing is
            // reported.
            if (callback != null) {
                callback.onSystemInfoReceived(systemInfo);
                callback.onSucceed(event);
            }
        }
        
        return true;
    }
}
