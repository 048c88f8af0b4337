/*
 * Abstract, so the codec can only be set through a subclass. All five values are fixed at
 * construction and only read afterwards, and no range is checked.
 */
package com.evsalor.reliant.customer.type;

/**
 * What the app asks the camera to stream: codec, picture size, frame rate and bit rate. A bit rate
 * of 0 leaves it to the camera.
 */
public abstract class ICatchStreamParam {
    /**
     * The codec text comes from the subclass: ICatchH264StreamParam sets "H264" and
     * ICatchJPEGStreamParam sets "MJPG".
     */
    private final String codec;
    private final int width;
    private final int height;
    private final int frameRate;
    private final int bitRate;

    protected ICatchStreamParam(String codec, int width, int height, int frameRate, int bitRate) {
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    public String getCodec() {
        return codec;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }
}
