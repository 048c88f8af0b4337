/*
 * Plain int constants, not an enum, so a mode is passed around as a number and nothing here
 * rejects a value outside 1 to 7. Each busy mode has a preview mode of the same kind.
 */
package com.evsalor.control.customer.type;

/**
 * Camera modes: the preview modes the app switches to (1-4) and, as getCurrentCameraMode reports
 * them, the modes of a camera that is busy recording (5-7).
 */
public class ICatchCamMode {
    public static final int ICH_MODE_STILL_PREVIEW = 1;
    public static final int ICH_MODE_VIDEO_PREVIEW = 2;
    public static final int ICH_MODE_TIMELAPSE_STILL_PREVIEW = 3;
    public static final int ICH_MODE_TIMELAPSE_VIDEO_PREVIEW = 4;
    public static final int ICH_MODE_VIDEO_RECORDING = 5;
    public static final int ICH_MODE_TIMELAPSE_VIDEO_ON = 6;
    public static final int ICH_MODE_TIMELAPSE_STILL_ON = 7;
}
