/*
 * Polls camera system info every ten seconds on a Timer thread and hands each result to a callback
 * on the Handler's thread. The timer task asks HZCameraSettings for system info, stores the reply
 * in mSystemInfo and sends empty message 0, and handleMessage passes the stored value on. The
 * callback is held through a WeakReference, so the updater does not keep it reachable.
 */
package com.velnefen.xhwcamera

import android.os.Handler
import android.os.Message
import com.bralelor.camera.library.cameramanager.HZCameraEvent
import com.bralelor.camera.library.cameramanager.HZCameraSettings
import com.bralelor.camera.library.cameramanager.HZSystemInfoModel
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class XHWSystemInfoUpdater : Handler {
    private val mActivityRef : WeakReference<SystemInfoUpdatedCallback>
    private var mUpdatingTimer : Timer? = null
    var mSystemInfo : HZSystemInfoModel? = null

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so handleMessage
     * runs on the thread that built this object.
     */
    constructor(updateCallback : SystemInfoUpdatedCallback) : super() {
        mActivityRef = WeakReference<SystemInfoUpdatedCallback>(updateCallback)
    }

    fun startUpdate() {
        // A second start while running is ignored, so only one timer polls.
        if (mUpdatingTimer != null) return
        mUpdatingTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                HZCameraSettings.sharedSettings().getSystemInfo(object : HZCameraSettings.HZIReadSystemInfoCallback {
                    override fun onSystemInfoReceived(systemInfo: HZSystemInfoModel?) {
                        mSystemInfo = systemInfo
                        sendEmptyMessage(0)
                    }

                    override fun onSucceed(event: HZCameraEvent?) {
                    }

                    override fun onFailed(event: HZCameraEvent?, errCode: Int) {
                    }

                })
            }
        }
        // First fetch runs at once (delay 0), then every 10 × 1000 = 10000 ms.
        mUpdatingTimer?.schedule(task, 0L, 10 * 1000L)
    }
    fun stopUpdate() {
        mUpdatingTimer?.cancel()
        // A cancelled Timer cannot be rescheduled, so clearing it lets startUpdate build a fresh
        // one.
        mUpdatingTimer = null
    }
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Delivers whatever mSystemInfo holds when the message is handled; nothing is delivered
        // once the callback has been collected.
        mActivityRef.get()?.onSystemInfoUpdated(mSystemInfo)
    }
}
