/*
 * Stores the two dump folders in a two-slot array, with slot 0 for preview and slot 1 for
 * playback, in one instance created when the class loads. Enabling again replaces the folder, and
 * disabling sets the slot back to null.
 */
package com.evsalor.pancam.customer;

/**
 * Process-wide settings of the panorama player. With the dump on, the preview (true) or playback
 * (false) stream is also written to the folder given.
 */
public class ICatchPancamConfig {
    private static final ICatchPancamConfig instance = new ICatchPancamConfig();
    private final String[] dumpDirs = new String[2];

    public static ICatchPancamConfig getInstance() {
        return instance;
    }

    public void enableDumpTransportStream(boolean preview, String dir) {
        dumpDirs[preview ? 0 : 1] = dir;
    }

    public void disableDumpTransportStream(boolean preview) {
        dumpDirs[preview ? 0 : 1] = null;
    }

    /**
     * Null while the dump of that stream is off.
     */
    public String getDumpDir(boolean preview) {
        return dumpDirs[preview ? 0 : 1];
    }
}
