/*
 * Base activity for the camera screens. It listens to CameraConnector events from onCreate until
 * onDestroy. It provides a back bar whose taps, together with the system back key, can be locked.
 * On disconnect it shows a dialog that closes the screen. Subclasses must call
 * setupDefaultBackNavBar before setCanNavBack, because the latter uses the lateinit views the
 * former binds.
 */
package com.velnefen.xhwcamera

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.velnefen.R
import com.bralelor.camera.library.cameramanager.HZCameraConnector.ErrorType
import com.bralelor.camera.library.cameramanager.HZCameraConnector.ICallback

open class XHWBaseActivity : Activity(), ICallback {

    lateinit var mNavBackIv: ImageView
    lateinit var mNavBackText: TextView
    private var mCanBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unregistering in onDestroy keeps the connector singleton from holding and calling a
        // destroyed activity.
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
        mNavBackText.setOnClickListener{
            onBack()
        }
    }

    /**
     * Calling this before setupDefaultBackNavBar throws UninitializedPropertyAccessException.
     * INVISIBLE rather than GONE keeps the bar's layout space.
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

    /**
     * The system back key obeys the same flag as the on-screen back controls.
     */
    override fun onBackPressed() {
        if (mCanBack) {
            super.onBackPressed()
        }
    }

    override fun onCameraConnectFailed(error: ErrorType?) {
    }

    override fun onCameraConnected() {

    }

    override fun onCameraDisconnected(error: ErrorType?) {
        // Connector events may arrive off the main thread, and the dialog must be built on it.
        runOnUiThread {
            // The connection screen is excluded, so a disconnect never closes it through this
            // dialog.
            if (this !is XHWConnectionActivity) {
                AlertDialog.Builder(this).setTitle("相机连接断开")
                    .setMessage("相机连接已断开，请检查相机热点连接状态重新连接。")
                    .setPositiveButton("确定") { _, _ ->
                        finish()
                    }
                    .show()
            }
        }
    }
}
