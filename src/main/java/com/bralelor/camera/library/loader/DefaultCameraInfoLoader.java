/*
 * Bridges HZPhotoProcessor's loader interface to HZCameraManager. It asks the shared manager to
 * fetch the table of the given version into saveDir, then turns success into the file's path and
 * failure into its error code.
 */
package com.bralelor.camera.library.loader;

import com.bralelor.camera.library.cameramanager.HZCameraEvent;
import com.bralelor.camera.library.cameramanager.HZCameraManager;
import com.bralelor.camera.library.cameramanager.HZICommandCommonResultCallback;
import com.hznovi.camera.basic.helper.tools.HZFileTool;
import com.hznovi.camera.photoprocessor.HZPhotoProcessor;

/**
 * Fetches the calibration table from the connected camera; it is saved as "littleChart.hz".
 */
public class DefaultCameraInfoLoader implements HZPhotoProcessor.ICameraInfoLoader {
    @Override
    public void loadCalibrationTable(final String saveDir, String version, final HZPhotoProcessor.ILoadResult result) {
        HZCameraManager.sharedManager().requestCalibrationTable(saveDir, version, new HZICommandCommonResultCallback() {
            @Override
            public void onSucceed(HZCameraEvent event) {
                // The path is built from saveDir and a fixed name rather than taken from the
                // event, so it depends on the table being written under that name.
                result.onLoaded(HZFileTool.appendPath(saveDir, "littleChart.hz"));
            }

            @Override
            public void onFailed(HZCameraEvent event, int errorCode) {
                // The event is dropped; only the error code reaches the processor.
                result.onLoadFailed(errorCode);
            }
        });
    }
}
