/*
 * Relays the reset-position replies to the delegate. A "start" state calls onRotateStart and
 * returns false; anything else calls onRotateEnd and returns true, as TakePhotoListener does for
 * its last reply.
 */
package com.bralelor.camera.library.handler;

import com.bralelor.camera.library.cameramanager.HZCameraManager;
import com.bralelor.camera.library.command.BaseResponseHandler;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.ReplyResponse;

/**
 * The steering engine replies "start" when it begins to turn and "end" when it stops.
 */
public class ResetPositionListener extends BaseResponseHandler {
    private final HZCameraManager.HZIResetCameraPositionDelegate delegate;

    public ResetPositionListener(HZCameraManager.HZIResetCameraPositionDelegate delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public boolean handleResponse(Protocol.Reply response) {
        // Any other state counts as the end, including a missing one (read as ""). The delegate is
        // called without a null check.
        if ("start".equals(((ReplyResponse) response).json.optString("state"))) {
            delegate.onRotateStart();
            return false;
        }
        delegate.onRotateEnd();
        return true;
    }
}
