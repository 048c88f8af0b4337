/*
 * Wraps downloaded bytes exactly as getImage read them; the getter hands out the same array.
 */
package com.obdedor.lgsc2.network;

/**
 * The bytes of a file downloaded from the camera.
 */
public class ImageData {
    private final byte[] rawData;

    public ImageData(byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
