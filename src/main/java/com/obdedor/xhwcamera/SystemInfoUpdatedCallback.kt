/*
 * Listener that receives the latest system information, possibly null, whenever it is updated.
 */
package com.obdedor.xhwcamera

import com.bralelor.camera.library.cameramanager.HZSystemInfoModel

interface SystemInfoUpdatedCallback {
    /**
     * 当系统状态信息更新时的回调。
     * @param systemInfo 最新的系统信息。
     */
    fun onSystemInfoUpdated(systemInfo: HZSystemInfoModel?)
}
