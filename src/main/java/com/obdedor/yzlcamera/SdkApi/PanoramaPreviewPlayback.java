/*
 * Thin wrapper over the SDK panorama preview that covers the GL render switch, init and surface
 * attach or detach by type, stream start and stop, and view rotation and zoom. Only start catches
 * exceptions and maps the outcome to a Tristate. Every other method passes the SDK's behaviour and
 * exceptions straight through. The int type given to init, setSurface and removeSurface goes to
 * the SDK unchanged.
 */
package com.obdedor.yzlcamera.SdkApi;

import com.evsalor.pancam.customer.ICatchPancamPreview;
import com.evsalor.pancam.customer.surface.ICatchSurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLPoint;
import com.evsalor.reliant.customer.type.ICatchStreamParam;
import com.obdedor.yzlcamera.Log.AppLog;
import com.obdedor.yzlcamera.data.type.Tristate;

/**
 * The camera's live panorama on a surface: start and stop the stream, turn and zoom the view.
 */
public class PanoramaPreviewPlayback {
    private static final String TAG = "PanoramaPreviewPlayback";
    private final ICatchPancamPreview preview;

    public PanoramaPreviewPlayback(ICatchPancamPreview preview) {
        this.preview = preview;
    }

    public void enableGLRender() {
        preview.enableGLRender();
    }

    public void disableGLRender() {
        preview.disableGLRender();
    }

    public void init(int type) {
        preview.init(type);
    }

    public void setSurface(int type, ICatchSurfaceContext surfaceContext) {
        preview.setSurface(type, surfaceContext);
    }

    public void removeSurface(int type, ICatchSurfaceContext surfaceContext) {
        preview.removeSurface(type, surfaceContext);
    }

    public Tristate start(ICatchStreamParam streamParam, boolean enableAudio) {
        try {
            // A true from the SDK gives NORMAL, a false gives FALSE, and any exception gives
            // ABNORMAL, so callers can tell a refused start from a failed one.
            return preview.start(streamParam, enableAudio) ? Tristate.NORMAL : Tristate.FALSE;
        } catch (Exception e) {
            AppLog.e(TAG, "start: " + e);
            return Tristate.ABNORMAL;
        }
    }

    /**
     * Does nothing when already stopped.
     */
    public void stop() {
        preview.stop();
    }

    public void release() {
        preview.release();
    }

    /**
     * Turns the view by the phone's rotation speeds (rad/s) at a sensor time (ns).
     */
    public void rotate(int displayRotation, float speedX, float speedY, float speedZ, long timestamp) {
        preview.rotate(displayRotation, speedX, speedY, speedZ, timestamp);
    }

    /**
     * Turns the view as a finger moves from one point to the next.
     */
    public void rotate(ICatchGLPoint prev, ICatchGLPoint current) {
        // Both points go to the SDK as given; the wrapper keeps no previous point, so the caller
        // must track the last touch position.
        preview.rotate(prev, current);
    }

    /**
     * Sets the viewing distance: below 1 zooms in, above 1 zooms out.
     */
    public void locate(float distance) {
        preview.locate(distance);
    }
}
