/*
 * Collects the result of one camera call in a single WritableMap and passes it to a JS callback.
 * Callers add fields with putString and putDouble and then call invokeResponse; the error and
 * cancel helpers replace the map first, so no earlier field goes out with them.
 */
package com.obdedor;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;

/**
 * Builds the one map a camera call answers JS with: {uri, fileSize, path} on success, {error} on a
 * failure, {photoError} when the camera screen ended with an error, {didCancel: true} on cancel.
 */
public class ResponseHelper {
    /**
     * Shared across calls until cleanResponse replaces it, so fields put for one call remain for
     * the next unless cleared.
     */
    private WritableMap response = Arguments.createMap();

    public void cleanResponse() {
        response = Arguments.createMap();
    }

    public void putString(String key, String value) {
        response.putString(key, value);
    }

    public void putDouble(String key, double value) {
        response.putDouble(key, value);
    }

    public void invokeError(Callback callback, String error) {
        cleanResponse();
        response.putString("error", error);
        invokeResponse(callback);
    }

    public void invokePhotoError(Callback callback, String error) {
        cleanResponse();
        response.putString("photoError", error);
        invokeResponse(callback);
    }

    public void invokeCancel(Callback callback) {
        cleanResponse();
        response.putBoolean("didCancel", true);
        invokeResponse(callback);
    }

    public void invokeResponse(Callback callback) {
        // With a null callback nothing is sent and the map is kept as it is.
        if (callback == null) {
            return;
        }
        callback.invoke(response);
    }
}
