/*
 * Wraps PanoramaPreviewPlayback for a flat preview. setSurface binds a SurfaceHolder's surface,
 * setViewParam sizes it, and start and stop run the stream. setSurface must come before
 * setViewParam, which uses the context that setSurface creates.
 */
package com.obdedor.yzlcamera.Function.streaming;

import android.view.SurfaceHolder;

import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.evsalor.pancam.customer.surface.ICatchSurfaceContext;
import com.evsalor.reliant.customer.type.ICatchStreamParam;
import com.obdedor.yzlcamera.SdkApi.PanoramaPreviewPlayback;
import com.obdedor.yzlcamera.data.type.Tristate;

/**
 * The preview without the panorama render: the stream's frames shown flat on a SurfaceHolder.
 */
public class CameraStreaming {
    private final PanoramaPreviewPlayback playback;
    private ICatchSurfaceContext surfaceContext;

    public CameraStreaming(PanoramaPreviewPlayback playback) {
        this.playback = playback;
    }

    public void disnableRender() {
        playback.disableGLRender();
    }

    public void setSurface(SurfaceHolder holder) {
        surfaceContext = new ICatchSurfaceContext(holder.getSurface());
        // stop uses the same slot number 1 to remove this surface.
        playback.setSurface(1, surfaceContext);
    }

    /**
     * The size the frames are shown at.
     */
    public void setViewParam(int width, int height) {
        try {
            surfaceContext.setViewPort(0, 0, width, height);
        } catch (IchGLSurfaceNotSetException e) {
            // A failure to set the viewport is only logged, and the preview carries on.
            e.printStackTrace();
        }
    }

    public Tristate start(ICatchStreamParam streamParam, boolean enableAudio) {
        // The Tristate is passed through exactly as the playback reports it.
        return playback.start(streamParam, enableAudio);
    }

    /**
     * Stops the stream and lets go of the surface.
     */
    public void stop() {
        playback.stop();
        // Without an earlier setSurface, only the stream is stopped.
        if (surfaceContext != null) {
            playback.removeSurface(1, surfaceContext);
        }
    }
}
