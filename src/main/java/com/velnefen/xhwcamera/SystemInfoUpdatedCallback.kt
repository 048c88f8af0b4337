package com.velnefen.xhwcamera

import com.bralelor.camera.library.cameramanager.HZSystemInfoModel

/**
 * Listener for refreshed system info. The model it receives may be null.
 */
interface SystemInfoUpdatedCallback {
    fun onSystemInfoUpdated(systemInfo: HZSystemInfoModel?)
}
