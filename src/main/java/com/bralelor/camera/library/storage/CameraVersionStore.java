/*
 * Keeps both versions in one private SharedPreferences file, keyed by a prefix plus the camera
 * key, behind a lazily created singleton. Writes use commit, so each has finished by the time its
 * put method returns.
 */
package com.bralelor.camera.library.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per camera: the latest calibration table version the camera reported, and the version the
 * processor was last set up with. Unknown values read as "".
 */
public class CameraVersionStore {
    private static CameraVersionStore instance;

    private final SharedPreferences prefs;

    private CameraVersionStore(Context context) {
        // The application context is kept instead of the one passed in, so an Activity given here
        // is not held by the singleton.
        prefs = context.getApplicationContext().getSharedPreferences("hz_camera_versions", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first callers cannot build two instances. The context passed on
     * later calls is ignored.
     */
    public static synchronized CameraVersionStore getInstance(Context context) {
        if (instance == null) {
            instance = new CameraVersionStore(context);
        }
        return instance;
    }

    public void putLatestVersion(String cameraKey, String version) {
        // Example: camera key "A1" is stored under "latest_A1" here and under "processed_A1" for
        // the processed version, so the two values never collide.
        prefs.edit().putString("latest_" + cameraKey, version).commit();
    }

    public void putProcessedVersion(String cameraKey, String version) {
        prefs.edit().putString("processed_" + cameraKey, version).commit();
    }

    public String getLatestVersion(String cameraKey) {
        return prefs.getString("latest_" + cameraKey, "");
    }

    public String getProcessedVersion(String cameraKey) {
        return prefs.getString("processed_" + cameraKey, "");
    }
}
