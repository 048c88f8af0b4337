/*
 * Second shared dispatcher for connection events, with the same API as CameraConnector but fed by
 * it rather than by the connector directly. Its init block subscribes it to CameraConnector, so it
 * forwards events only after the object is first touched. connectCamera and isConnected go
 * straight to the shared connector, and the three event methods pass each event to the registered
 * listeners in registration order.
 */
package com.obdedor.xhwcamera

import com.bralelor.camera.library.cameramanager.HZCameraConnector

/**
 * 维护应用内相机连接状态的单例类。
 */
object XHWCameraConnectorJava : HZCameraConnector.ICallback {
    private val mConnector = HZCameraConnector.sharedConnector()

    private val mCallbacks = ArrayList<HZCameraConnector.ICallback>()

    init {
        // The connector holds one callback, CameraConnector's; this object listens through it, so
        // both lists get every event.
        CameraConnector.registerCallback(this)
    }

    /**
     * 连接相机
     */
    fun connectCamera(cameraId: String) {
        mConnector.connectCamera(cameraId)
    }

    /**
     * 是否已经连接上相机。
     *
     * @return true，已经连接上相机；false，未连接上相机。
     */
    fun isConnected(): Boolean {
        return mConnector.isConnected()
    }

    /**
     * 注册回调。
     * @param callback 回调。
     */
    @Synchronized
    fun registerCallback(callback: HZCameraConnector.ICallback) {
        // Duplicates are ignored, so a listener registered twice is still called once per event.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback)
        }
    }

    /**
     * 注销回调
     * @param callback 回调。
     */
    @Synchronized
    fun unregisterCallback(callback: HZCameraConnector.ICallback) {
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback)
        }
    }

    override fun onCameraConnectFailed(errorType: HZCameraConnector.ErrorType?) {
        mCallbacks.forEach {
            it.onCameraConnectFailed(errorType)
        }
    }

    override fun onCameraConnected() {
        mCallbacks.forEach {
            it.onCameraConnected()
        }
    }

    override fun onCameraDisconnected(errorType: HZCameraConnector.ErrorType?) {
        mCallbacks.forEach {
            it.onCameraDisconnected(errorType)
        }
    }
}
