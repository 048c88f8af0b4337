/*
 * Process-wide mutable settings held as static fields, read and written with no synchronisation.
 * inputIp starts as a default address and is replaced from preferences by BasePresenter.initCfg.
 */
package com.obdedor.yzlcamera.data.AppInfo;

/**
 * The app's camera settings. enableLive makes the camera address the one the user typed (inputIp);
 * enableRender picks the SDK's panorama render; enableDumpVideo writes the preview stream to storage.
 */
public class AppInfo {
    public static boolean enableLive = false;
    public static String inputIp = "192.168.1.1";
    public static boolean enableRender = true;
    public static boolean enableDumpVideo = false;
    public static boolean disableAudio = false;
}
