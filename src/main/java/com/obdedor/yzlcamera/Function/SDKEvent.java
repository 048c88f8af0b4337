package com.obdedor.yzlcamera.Function;

/**
 * Camera events the preview listens to (none are registered yet).
 */
public class SDKEvent {
}
