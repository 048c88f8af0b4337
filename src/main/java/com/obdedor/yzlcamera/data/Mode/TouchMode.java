/*
 * Three-state marker for how the current touch gesture on the preview is interpreted.
 */
package com.obdedor.yzlcamera.data.Mode;

/**
 * What a touch on the preview does: nothing, rotate (one finger) or zoom (two fingers).
 */
public enum TouchMode {
    NONE, DRAG, ZOOM
}
