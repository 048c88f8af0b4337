/*
 * Turns a getFirmwareInfo reply into an HZFirmwareInfoModel and passes it to the callback. It then
 * reports success for the event that Utils derives from the reply's command id.
 */
package com.bralelor.camera.library.cameramanager;

import com.bralelor.camera.library.command.BaseResponseHandler;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.ReplyResponse;
import com.bralelor.camera.library.device.Response;

/**
 * Command handler for reading firmware information
 */
class FirmwareInfoHandler extends BaseResponseHandler {
    final HZFirmwareManager.HZIReadFirmwareInfoCallback callback;
    
    FirmwareInfoHandler(final HZFirmwareManager firmwareManager,
                        final HZICameraCommandResultCallback.IFailureCallback failure,
                        final HZFirmwareManager.HZIReadFirmwareInfoCallback callback) {
        super(failure);
        this.callback = callback;
    }
    
    @Override
    public boolean handleResponse(final Protocol.Reply response) {
        Response resp = (Response) response;
        final HZCameraEvent event = Utils.eventFromCommand(resp.getCommandId());
        
        // Replies with other command ids produce no callback, yet true is still returned.
        if (resp.getCommandId().equals("getFirmwareInfo")) {
            // Parsing runs even with a null callback, and in that case the result is dropped.
            final HZFirmwareInfoModel info = HZFirmwareInfoModel.fromResponse((ReplyResponse) resp);
            if (callback != null) {
                // The info is delivered before onSucceed, so a listener such as
                // FirmwareStateListener can act on it first.
                callback.onFirmwareInfoReceived(info);
                callback.onSucceed(event);
            }
        }
        
        return true;
    }
}
