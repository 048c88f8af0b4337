/*
 * Two ways to reach a camera; MyCamera stores the chosen one and hands it back unchanged.
 */
package com.obdedor.yzlcamera.MyCamera;

/**
 * How the camera is reached: over Wi-Fi (panorama camera) or USB.
 */
public enum CameraType {
    PANORAMA_CAMERA, USB_CAMERA
}
