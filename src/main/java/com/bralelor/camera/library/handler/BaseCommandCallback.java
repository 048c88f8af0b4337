/*
 * Adapts the connector's send-failure and timeout notices to an
 * HZICommandWithTimeoutResultCallback, turning the command into an HZCameraEvent through
 * Utils.eventFromCommand. Replies are left to subclasses. With a null callback, both notices do
 * nothing.
 */
package com.bralelor.camera.library.handler;

import com.bralelor.camera.library.cameramanager.HZICommandWithTimeoutResultCallback;
import com.bralelor.camera.library.cameramanager.HZILocalErrorCode;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.DeviceConnector;
import com.bralelor.camera.library.device.Protocol;

/**
 * A handler that reports a failed send (2005) and a timeout to a callback with a timeout method.
 */
public abstract class BaseCommandCallback extends DeviceConnector.BaseCommand {
    private final HZICommandWithTimeoutResultCallback callback;

    protected BaseCommandCallback(HZICommandWithTimeoutResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSendRequestFailed(Protocol.Request request) {
        if (callback != null) {
            // Here the event comes from request.getCommand(), while onTimeout builds it from the
            // command id string, because that is all the timeout notice carries.
            callback.onFailed(Utils.eventFromCommand(request.getCommand()), HZILocalErrorCode.kSendRequestFailed);
        }
    }

    @Override
    public void onTimeout(String commandId) {
        if (callback != null) {
            callback.onTimeout(Utils.eventFromCommand(commandId));
        }
    }
}
