package com.obdedor.xhwcamera

import com.bralelor.camera.library.cameramanager.HZCameraConnector

/**
 * 维护应用内相机连接状态的单例类。
 */
object CameraConnector : HZCameraConnector.ICallback {
    /**
     * All connection state lives in the shared connector; this object only relays its events to
     * the registered callbacks.
     */
    private val mConnector = HZCameraConnector.sharedConnector()

    private val mCallbacks = ArrayList<HZCameraConnector.ICallback>()

    init {
        // This object is the connector's callback, so every event passes through here before
        // reaching mCallbacks.
        mConnector.setCallback(this)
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
        // A callback already in the list is not added again, so it receives each event once.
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
        // Unregistering a callback that was never registered does nothing.
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback)
        }
    }

    override fun onCameraConnectFailed(errorType: HZCameraConnector.ErrorType?) {
        // Callbacks run in registration order, synchronously on the thread that reported the
        // event, over a copy of the list, so they may register or unregister meanwhile.
        synchronized(this) { mCallbacks.toList() }.forEach {
            it.onCameraConnectFailed(errorType)
        }
    }

    override fun onCameraConnected() {
        synchronized(this) { mCallbacks.toList() }.forEach {
            it.onCameraConnected()
        }
    }

    override fun onCameraDisconnected(errorType: HZCameraConnector.ErrorType?) {
        synchronized(this) { mCallbacks.toList() }.forEach {
            it.onCameraDisconnected(errorType)
        }
    }
}
