/*
 * Waits for the firmware info read, then asks the manager for the photo name list using that info.
 * If the read fails, it still asks, passing null info instead. The failure's event and error code
 * are dropped.
 */
package com.bralelor.camera.library.cameramanager;

/**
 * Requests the photo list in the form the firmware supports; without firmware info, the default.
 */
class PhotoNameListFirmwareHandler implements HZCameraConfigure.IFirmwareInfoReceived {
    private final HZCameraManager manager;
    private final HZCameraManager.HZIPhotoNameObjListCallback callback;

    PhotoNameListFirmwareHandler(HZCameraManager manager, HZCameraManager.HZIPhotoNameObjListCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFirmwareInfoReceived(HZFirmwareInfoModel info) {
        manager.requestPhotoNameObjListForFirmware(info, callback);
    }

    @Override
    public void onFailed(HZCameraEvent event, int errorCode) {
        // The read failure is never passed to callback here; the list request goes ahead with no
        // info.
        manager.requestPhotoNameObjListForFirmware(null, callback);
    }
}
