/*
 * Fixes the codec to "H264". The three-argument constructor passes a bit rate of 0, which leaves
 * the bit rate to the camera.
 */
package com.evsalor.reliant.customer.type;

/**
 * An H.264 stream.
 */
public class ICatchH264StreamParam extends ICatchStreamParam {

    public ICatchH264StreamParam(int width, int height, int frameRate) {
        this(width, height, frameRate, 0);
    }

    public ICatchH264StreamParam(int width, int height, int frameRate, int bitRate) {
        super("H264", width, height, frameRate, bitRate);
    }
}
