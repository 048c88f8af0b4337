/*
 * Callbacks from a capture: status checks, new file id, error text, completion.
 */
package com.obdedor.lgsc2.network;

public interface HttpEventListener {
    void onCheckStatus(boolean isStillCapturing);

    void onObjectChanged(String latestCapturedFileId);

    void onError(String errorMessage);

    void onCompleted();
}
