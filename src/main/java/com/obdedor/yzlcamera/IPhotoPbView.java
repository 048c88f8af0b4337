/*
 * Declares one view callback that takes a boolean transparency flag.
 */
package com.obdedor.yzlcamera;

public interface IPhotoPbView {
    void setSurfaceviewTransparent(boolean isTransparent);
}
