/*
 * Polls the camera for system information on a timer thread and passes each result to a callback
 * on the thread that created this handler. On each tick it makes an asynchronous read. A received
 * model is stored in mSystemInfo, followed by an empty message, and handleMessage passes the
 * latest stored model to the callback. The callback is held weakly, so updates are dropped once it
 * is gone. A non-null timer field marks polling as running.
 */
package com.obdedor.xhwcamera

import android.os.Handler
import android.os.Message
import com.bralelor.camera.library.cameramanager.HZCameraEvent
import com.bralelor.camera.library.cameramanager.HZCameraSettings
import com.bralelor.camera.library.cameramanager.HZSystemInfoModel
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class XHWSystemInfoUpdater(updateCallback: SystemInfoUpdatedCallback) : Handler() {
    private var mUpdatingTimer: Timer? = null
    internal var mSystemInfo: HZSystemInfoModel? = null
    private val mActivityRef: WeakReference<SystemInfoUpdatedCallback> = WeakReference(updateCallback)

    fun startUpdate() {
        // Repeated starts are ignored while a timer exists.
        if (mUpdatingTimer != null) return
        mUpdatingTimer = Timer()
        var task = object: TimerTask(){
            override fun run() {
                HZCameraSettings.sharedSettings().getSystemInfo(object : HZCameraSettings.HZIReadSystemInfoCallback {
                    override fun onFailed(event: HZCameraEvent?, errorCode: Int) {

                    }

                    override fun onSucceed(event: HZCameraEvent?) {

                    }

                    override fun onSystemInfoReceived(systemInfo: HZSystemInfoModel?) {
                        mSystemInfo = systemInfo
                        // Hand the result over to the handler's thread
                        sendEmptyMessage(0)
                    }

                })
            }
        }
        // Poll the camera's system info every 10 seconds
        mUpdatingTimer?.schedule(task, 0, 10 * 1000)
    }

    fun stopUpdate() {
        mUpdatingTimer?.cancel()
        // Cleared because a cancelled Timer can't be rescheduled; the next start builds a new one.
        mUpdatingTimer = null
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val activity = mActivityRef.get()
        activity?.onSystemInfoUpdated(mSystemInfo)
    }
}
