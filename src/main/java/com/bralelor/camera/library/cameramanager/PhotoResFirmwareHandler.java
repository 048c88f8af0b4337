/*
 * Holds a pending photo download until the firmware info read finishes. It then passes the photo
 * name, save folder and callback unchanged to the manager's downloadPhotos, together with the
 * info. A failed read still starts the download, with null info. The failure's event and code are
 * not reported.
 */
package com.bralelor.camera.library.cameramanager;

/**
 * Downloads a photo's files in the loading mode the firmware supports; without firmware info, as
 * multiple files.
 */
class PhotoResFirmwareHandler implements HZCameraConfigure.IFirmwareInfoReceived {
    private final HZCameraManager manager;
    private final String photo;
    private final String saveDir;
    private final HZICommandWithTimeoutResultCallback callback;

    PhotoResFirmwareHandler(HZCameraManager manager, String photo, String saveDir,
                            HZICommandWithTimeoutResultCallback callback) {
        this.manager = manager;
        this.photo = photo;
        this.saveDir = saveDir;
        this.callback = callback;
    }

    @Override
    public void onFirmwareInfoReceived(HZFirmwareInfoModel info) {
        manager.downloadPhotos(info, photo, saveDir, callback);
    }

    @Override
    public void onFailed(HZCameraEvent event, int errorCode) {
        manager.downloadPhotos(null, photo, saveDir, callback);
    }
}
