/*
 * Common reply handling for camera commands. Every reply first passes through onRespond, which
 * checks the status field of JSON replies and turns any non-OK status into a failure that carries
 * the status as its error code. File replies and OK replies go to the subclass's handleResponse.
 * Send failures and timeouts from the connector map to local error codes. In each case the event
 * is looked up from the command name.
 */
package com.bralelor.camera.library.command;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.cameramanager.HZICameraCommandResultCallback;
import com.bralelor.camera.library.cameramanager.HZICameraStatus;
import com.bralelor.camera.library.cameramanager.HZILocalErrorCode;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.DeviceConnector;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.ReplyResponse;
import com.bralelor.camera.library.device.Response;

/**
 * Reports a reply whose status is not 200, a failed send (2005) and a timeout (2004) to the
 * failure callback; other replies go to handleResponse.
 */
public abstract class BaseResponseHandler extends DeviceConnector.BaseCommand {
    private final HZICameraCommandResultCallback.IFailureCallback failure;

    protected BaseResponseHandler(HZICameraCommandResultCallback.IFailureCallback failure) {
        this.failure = failure;
    }

    public abstract boolean handleResponse(Protocol.Reply response);

    @Override
    public boolean onRespond(Protocol.Reply response) {
        if (response instanceof ReplyResponse) {
            // A reply without a status field counts as OK, so {"command":"takePhoto"} goes on to
            // handleResponse.
            int status = ((ReplyResponse) response).json.optInt("status", HZICameraStatus.kOK);
            if (status != HZICameraStatus.kOK) {
                fail(Utils.eventFromCommand(((Response) response).getCommandId()), status);
                // Returns true so the pool drops this handler: a failed reply ends the request.
                return true;
            }
        }
        return handleResponse(response);
    }

    @Override
    public void onSendRequestFailed(Protocol.Request request) {
        // getCommand() gives the command name, so the event matches the request that was sent.
        fail(Utils.eventFromCommand(request.getCommand()), HZILocalErrorCode.kSendRequestFailed);
    }

    @Override
    public void onTimeout(String commandId) {
        // The pool passes the command name here, not the message ID, so the lookup finds the right
        // event.
        fail(Utils.eventFromCommand(commandId), HZILocalErrorCode.kRequestTimeout);
    }

    private void fail(HZCameraEvent event, int errorCode) {
        // With no failure callback, errors are ignored.
        if (failure != null) {
            failure.onFailed(event, errorCode);
        }
    }
}
