/*
 * Wraps the shared HZCameraConnector so several listeners can follow one camera connection.
 * connectCamera and isConnected go straight to the shared connector, while connection events reach
 * this object and are passed on to each registered listener.
 */
package com.velnefen.xhwcamera

import com.bralelor.camera.library.cameramanager.HZCameraConnector

/**
 * Listens, on first use, through the app's connector relay (the shared connector holds one
 * callback). Each connector event is then relayed to every listener in mCallbacks, in registration
 * order.
 */
object CameraConnector : HZCameraConnector.ICallback {
    private val mConnector: HZCameraConnector = HZCameraConnector.sharedConnector()
    private val mCallbacks: MutableList<HZCameraConnector.ICallback> = mutableListOf()
    init {
        com.obdedor.xhwcamera.CameraConnector.registerCallback(this)
    }

    @JvmStatic
    fun connectCamera(cameraId: String) {
        mConnector.connectCamera(cameraId)
    }

    @JvmStatic
    val isConnected: Boolean
        get() = mConnector.isConnected

    @Synchronized
    fun registerCallback(callback: HZCameraConnector.ICallback) {
        // A listener that is already registered is skipped, so it receives each event once rather
        // than once per registration.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback)
        }
    }

    @Synchronized
    fun unregisterCallback(callback: HZCameraConnector.ICallback) {
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback)
        }
    }

    override fun onCameraConnectFailed(errorType: HZCameraConnector.ErrorType?) {
        // The list is copied under the lock and the callbacks run after the lock is released, so a
        // listener may register or unregister during dispatch without changing the loop in
        // progress.
        for (callback in synchronized(this) { mCallbacks.toList() }) {
            callback.onCameraConnectFailed(errorType)
        }
    }

    override fun onCameraConnected() {
        for (callback in synchronized(this) { mCallbacks.toList() }) {
            callback.onCameraConnected()
        }
    }

    override fun onCameraDisconnected(errorType: HZCameraConnector.ErrorType?) {
        for (callback in synchronized(this) { mCallbacks.toList() }) {
            callback.onCameraDisconnected(errorType)
        }
    }
}
