/*
 * Plain mutable holder with public fields and no checks; each value starts as null or 0 until
 * something fills it.
 */
package com.obdedor.yzlcamera.data.entity;

/**
 * The stream the camera sends for preview: codec ("MJPG" or "H264"), size, frame rate, bit rate.
 */
public class StreamInfo {
    public String mediaCodecType;
    public int width;
    public int height;
    public int fps;
    public int bitrate;
}
