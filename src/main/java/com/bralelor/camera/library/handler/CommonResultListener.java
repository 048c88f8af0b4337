/*
 * Treats every reply routed to it as success. It never looks at the reply's contents, and it
 * returns true every time, even when the callback is null.
 */
package com.bralelor.camera.library.handler;

import com.bralelor.camera.library.cameramanager.HZICommandCommonResultCallback;
import com.bralelor.camera.library.command.BaseResponseHandler;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.Response;

/**
 * Reports a command's OK reply as onSucceed; the callback may be null.
 */
public class CommonResultListener extends BaseResponseHandler {
    private final HZICommandCommonResultCallback callback;

    public CommonResultListener(HZICommandCommonResultCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public boolean handleResponse(Protocol.Reply response) {
        if (callback != null) {
            // The reply is read as a Response only to get its command id, which
            // Utils.eventFromCommand turns into the event.
            callback.onSucceed(Utils.eventFromCommand(((Response) response).getCommandId()));
        }
        return true;
    }
}
