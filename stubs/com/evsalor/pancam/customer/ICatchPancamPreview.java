/*
 * Stand-in for the camera SDK's native panorama preview (a renderer). It asks the stand-in camera
 * to stream, then draws the camera's view on the surface given: with the render on, a window of
 * the panorama that turns and zooms (flat, no sphere); with it off, the whole frame scaled to the
 * view port. It draws when the stream starts and whenever the view changes; there is no sound.
 * With the preview dump on (ICatchPancamConfig) the first frame is written to the dump folder.
 */
package com.evsalor.pancam.customer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import com.evsalor.pancam.customer.surface.ICatchSurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLPoint;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.type.ICatchStreamParam;

import java.io.File;
import java.io.IOException;

import standin.yzl.YzlCamera;

public class ICatchPancamPreview {
    private final YzlCamera camera;
    private boolean glRender = true;
    private boolean released = false;
    private ICatchSurfaceContext surfaceContext;
    private Bitmap frame;
    private float yaw, pitch, distance = 1f;
    private long lastTimestamp;

    public ICatchPancamPreview(YzlCamera camera) {
        this.camera = camera;
    }

    public synchronized void enableGLRender() {
        glRender = true;
    }

    public synchronized void disableGLRender() {
        glRender = false;
    }

    /**
     * Faces the view forward again; every panorama type is drawn the same.
     */
    public synchronized void init(int type) {
        released = false;
        yaw = 0;
        pitch = 0;
        distance = 1f;
    }

    public synchronized void setSurface(int type, ICatchSurfaceContext surfaceContext) {
        this.surfaceContext = surfaceContext;
    }

    public synchronized void removeSurface(int type, ICatchSurfaceContext surfaceContext) {
        if (this.surfaceContext == surfaceContext) {
            this.surfaceContext = null;
        }
    }

    /**
     * False when the camera does not stream what is asked for.
     */
    public synchronized boolean start(ICatchStreamParam param, boolean enableAudio) throws IchInvalidSessionException {
        if (released) {
            throw new IchInvalidSessionException("preview released");
        }
        if (!camera.startStream(param)) {
            return false;
        }
        frame = Bitmap.createBitmap(camera.view(param.getWidth(), param.getHeight()), param.getWidth(), param.getHeight(), Bitmap.Config.ARGB_8888);
        String dumpDir = ICatchPancamConfig.getInstance().getDumpDir(true);
        if (dumpDir != null) {
            try {
                camera.writeJpeg(new File(dumpDir, "preview-" + System.currentTimeMillis() + ".jpg"), param.getWidth(), param.getHeight());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        draw();
        return true;
    }

    public synchronized void stop() {
        if (frame != null) {
            camera.stopStream();
            frame = null;
        }
    }

    public synchronized void release() {
        stop();
        surfaceContext = null;
        released = true;
    }

    /**
     * Turns by the phone's rotation speeds (rad/s) over the time since the last call (ns).
     */
    public synchronized void rotate(int displayRotation, float speedX, float speedY, float speedZ, long timestamp) {
        if (lastTimestamp != 0) {
            boolean landscape = displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270;
            float seconds = (timestamp - lastTimestamp) / 1e9f;
            turn((float) Math.toDegrees(landscape ? speedX : speedY) * seconds,
                    (float) Math.toDegrees(landscape ? speedY : speedX) * seconds);
        }
        lastTimestamp = timestamp;
    }

    /**
     * The panorama follows the finger.
     */
    public synchronized void rotate(ICatchGLPoint prev, ICatchGLPoint current) {
        Rect port = surfaceContext == null ? null : surfaceContext.getViewPort();
        float degreesPerPixel = fieldOfView() / (port == null || port.width() == 0 ? 1000 : port.width());
        turn((prev.getX() - current.getX()) * degreesPerPixel, (current.getY() - prev.getY()) * degreesPerPixel);
    }

    /**
     * Viewing distance: 1 shows 90 degrees of the panorama, 0.5 zooms in twice.
     */
    public synchronized void locate(float distance) {
        this.distance = distance;
        draw();
    }

    private float fieldOfView() {
        return Math.min(360f, 90f * distance);
    }

    private void turn(float yawDegrees, float pitchDegrees) {
        yaw = ((yaw + yawDegrees) % 360 + 360) % 360;
        pitch = Math.max(-90, Math.min(90, pitch + pitchDegrees));
        draw();
    }

    private void draw() {
        Surface surface = surfaceContext == null ? null : surfaceContext.getSurface();
        if (frame == null || surface == null || !surface.isValid()) {
            return;
        }
        Canvas canvas = surface.lockCanvas(null);
        try {
            Rect port = surfaceContext.getViewPort() != null ? surfaceContext.getViewPort()
                    : new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.save();
            canvas.clipRect(port);
            if (glRender) {
                float scale = port.width() / (frame.getWidth() * fieldOfView() / 360f);
                canvas.translate(port.exactCenterX() - yaw / 360f * frame.getWidth() * scale,
                        port.exactCenterY() - (0.5f - pitch / 180f) * frame.getHeight() * scale);
                canvas.scale(scale, scale);
                for (int k = -1; k <= 1; k++) {
                    canvas.drawBitmap(frame, k * frame.getWidth(), 0, null);
                }
            } else {
                canvas.drawBitmap(frame, null, port, null);
            }
            canvas.restore();
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
    }
}
