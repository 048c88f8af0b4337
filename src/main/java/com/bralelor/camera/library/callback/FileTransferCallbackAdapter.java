/*
 * Bridges an upload command to an HZIFileTransferResultCallback. Progress from the stream goes to
 * onProgress. Any reply that BaseResponseHandler passes on (OK status, or no status field) becomes
 * onSucceed. Failed sends, non-OK replies and timeouts reach the same callback through the
 * superclass.
 */
package com.bralelor.camera.library.callback;

import com.bralelor.camera.library.cameramanager.HZIFileTransferResultCallback;
import com.bralelor.camera.library.command.BaseResponseHandler;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.DeviceConnector;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.Response;

/**
 * Reports an upload's progress, and the camera's answer to it, to a file transfer callback.
 */
public class FileTransferCallbackAdapter extends BaseResponseHandler implements DeviceConnector.ResponseCommand {
    private final HZIFileTransferResultCallback callback;

    public FileTransferCallbackAdapter(HZIFileTransferResultCallback callback) {
        // The callback also serves as the failure callback, so a null callback silences failures
        // too.
        super(callback);
        this.callback = callback;
    }

    @Override
    public void onStreamProgress(int percent) {
        if (callback != null) {
            callback.onProgress(percent);
        }
    }

    @Override
    public boolean handleResponse(Protocol.Reply response) {
        if (callback != null) {
            // The event comes from the reply's command ID; an unmatched name gives kUnknown.
            callback.onSucceed(Utils.eventFromCommand(((Response) response).getCommandId()));
        }
        // Returning true tells the command pool this request is finished.
        return true;
    }
}
