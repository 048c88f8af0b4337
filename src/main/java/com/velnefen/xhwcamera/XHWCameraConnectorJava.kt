/*
 * Adds a second relay on top of CameraConnector. On first use it registers itself there and
 * forwards every event it receives to its own listener list. connectCamera and isConnected use the
 * same shared connector.
 */
package com.velnefen.xhwcamera

import android.util.Log

import com.bralelor.camera.library.cameramanager.HZCameraConnector

object XHWCameraConnectorJava : HZCameraConnector.ICallback {
    private val mConnector: HZCameraConnector = HZCameraConnector.sharedConnector()
    private val mCallbacks: MutableList<HZCameraConnector.ICallback> = mutableListOf()
    init {
        // The init block runs only when the object is first accessed, so nothing is relayed until
        // some code touches XHWCameraConnectorJava.
        CameraConnector.registerCallback(this)
    }

    fun connectCamera(cameraId: String) {
        Log.d("xx","kkkkkkkk____________z")
        mConnector.connectCamera(cameraId)
    }

    val isConnected: Boolean
        get() = mConnector.isConnected

    @Synchronized
    fun registerCallback(callback: HZCameraConnector.ICallback) {
        // Duplicate registrations are ignored, so each listener receives an event once.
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
        for (callback in mCallbacks) {
            callback.onCameraConnectFailed(errorType)
        }
    }

    override fun onCameraConnected() {
        for (callback in mCallbacks) {
            callback.onCameraConnected()
        }
    }

    override fun onCameraDisconnected(errorType: HZCameraConnector.ErrorType?) {
        for (callback in mCallbacks) {
            callback.onCameraDisconnected(errorType)
        }
    }
}
