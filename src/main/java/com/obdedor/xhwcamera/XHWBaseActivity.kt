/*
 * Base activity that ties each page to the shared camera connection and to a back control that can
 * be locked. Each instance registers with CameraConnector in onCreate and unregisters in
 * onDestroy, so it hears connection events for its whole lifetime, even while stopped. Subclasses
 * must call setupDefaultBackNavBar before setCanNavBack. One flag gates both the on-screen back
 * controls and the system back key.
 */
package com.obdedor.xhwcamera

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bralelor.camera.library.cameramanager.HZCameraConnector
import com.obdedor.R

/**
 * 小红屋App的Activity基类，进行一些页面基础逻辑的处理。
 */
open class XHWBaseActivity : Activity(),
    HZCameraConnector.ICallback {
    private var mCanBack: Boolean = true

    lateinit var mNavBackIv: ImageView
    lateinit var mNavBackText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CameraConnector.registerCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraConnector.unregisterCallback(this)
    }

    internal fun setupDefaultBackNavBar() {
        mNavBackIv = findViewById(R.id.iv_nav_back)
        mNavBackIv.setOnClickListener {
            onBack()
        }
        mNavBackText = findViewById(R.id.tv_nav_back_text)
        mNavBackText.setOnClickListener {
            onBack()
        }
    }

    /**
     * Touches the nav views, so it throws if setupDefaultBackNavBar has not run; INVISIBLE keeps
     * their layout space so the bar does not shift.
     */
    internal fun setCanNavBack(canBack: Boolean) {
        mCanBack = canBack
        if (canBack) {
            mNavBackIv.visibility = View.VISIBLE
            mNavBackText.visibility = View.VISIBLE
        } else {
            mNavBackIv.visibility = View.INVISIBLE
            mNavBackText.visibility = View.INVISIBLE
        }
    }

    private fun onBack() {
        if (mCanBack) {
            finish()
        }
    }

    override fun onBackPressed() {
        if (mCanBack) {
            super.onBackPressed()
        }
    }

    // HZCameraConnector.ICallback
    override fun onCameraConnected() {}

    override fun onCameraConnectFailed(error: HZCameraConnector.ErrorType?) {}

    override fun onCameraDisconnected(error: HZCameraConnector.ErrorType?) {
        // The event may arrive on any thread, so the dialog is built on the UI thread; the
        // connection page shows no dialog, and confirming closes the page.
        runOnUiThread {
            if (this !is XHWConnectionActivity) {
                AlertDialog.Builder(this)
                    .setTitle("相机连接断开")
                    .setMessage("相机连接已断开，请检查相机热点连接状态重新连接。")
                    .setPositiveButton("确定") { _, _ ->
                        finish()
                    }
                    .show()
            }
        }
    }
}
