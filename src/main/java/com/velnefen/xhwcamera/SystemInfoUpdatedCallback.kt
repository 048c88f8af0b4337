package com.velnefen.xhwcamera

import com.bralelor.camera.library.cameramanager.HZSystemInfoModel

/**
 * Listener for refreshed system info. The model it receives is non-null.
 */
interface SystemInfoUpdatedCallback {
    fun onSystemInfoUpdated(systemInfo: HZSystemInfoModel)
}
