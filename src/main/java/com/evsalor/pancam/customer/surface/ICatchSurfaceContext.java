/*
 * Pairs a Surface with a view port rectangle. The surface is fixed at construction, while the view
 * port can be set again as long as the surface is still valid.
 */
package com.evsalor.pancam.customer.surface;

import android.graphics.Rect;
import android.view.Surface;

import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;

/**
 * The surface the panorama preview draws on, and the part of it (the view port) it fills.
 */
public class ICatchSurfaceContext {
    private final Surface surface;
    private Rect viewPort;

    public ICatchSurfaceContext(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Null until setViewPort is called.
     */
    public Rect getViewPort() {
        return viewPort;
    }

    public void setViewPort(int x, int y, int width, int height) throws IchGLSurfaceNotSetException {
        // The check runs on every call, because a Surface that was valid at construction can later
        // be released.
        if (surface == null || !surface.isValid()) {
            throw new IchGLSurfaceNotSetException("no valid surface");
        }
        // Rect takes edges, not a size: x 10, y 20, width 100 and height 50 give left 10, top 20,
        // right 110 and bottom 70.
        viewPort = new Rect(x, y, x + width, y + height);
    }
}
