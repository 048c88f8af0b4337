/*
 * Fixes the codec to "MJPG" and, unlike the H.264 form, always requires an explicit bit rate.
 */
package com.evsalor.reliant.customer.type;

/**
 * A motion JPEG stream.
 */
public class ICatchJPEGStreamParam extends ICatchStreamParam {

    public ICatchJPEGStreamParam(int width, int height, int frameRate, int bitRate) {
        super("MJPG", width, height, frameRate, bitRate);
    }
}
