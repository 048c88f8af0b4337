/*
 * Connection page that shows the Wi-Fi network the phone is on and moves on once the camera
 * connects. It asks for location and storage permissions on create and refreshes the network name
 * on every start and after the permission answer. That name is later used as the camera
 * identifier. A connect event starts the camera switch: success opens the photo page and closes
 * this one, and a required init opens the init page. A failed connect with an invalid hotspot
 * opens the help page, and back navigation is locked here.
 */
package com.obdedor.xhwcamera

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bralelor.camera.library.cameramanager.HZCameraConnector
import com.bralelor.camera.library.cameramanager.HZCameraEnv
import com.obdedor.R

/**
 * 小红屋App的连接页面，引导用户进行相机连接。
 */
class XHWConnectionActivity : XHWBaseActivity(), HZCameraConnector.ICallback {
    private var mSSIDStr: String = ""
    private lateinit var mHotspotTv: TextView
    private lateinit var mConnectBtn: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection)

        // The nav views must be looked up before setupViews, whose setCanNavBack(false) touches
        // them, and setContentView must come first for both lookups.
        setupDefaultBackNavBar()
        checkPermission()
        setupViews()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the label follows a network change made while the page was in
        // the background.
        updateConnectedHotspot()
    }

    /**
     * 初始化视图组件。
     */
    private fun setupViews() {
        // 显示当前已连接的相机热点。
        mHotspotTv = findViewById(R.id.tv_connected_hotspot)

        // 连接按钮
        mConnectBtn = findViewById(R.id.btn_connect_camera)
        mConnectBtn.setOnClickListener { onConnectClicked() }

        setCanNavBack(false)
    }

    private fun updateConnectedHotspot() {
        // 检索当前连接的热点。
        var wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        var wifiInfo = wifiManager.connectionInfo
        var connectedHotspot = wifiInfo.ssid
        // The SSID comes wrapped in double quotes, so every quote is stripped; a network reported
        // as "Cam" is shown as Cam.
        mSSIDStr = connectedHotspot.replace("\"", "")
        mHotspotTv.text = "已连接热点：$mSSIDStr"
    }
    /**
     * 点击回调
     */
    private fun onConnectClicked() {
        // Returns RESULT_OK to the caller with fixed extras and closes the page, without
        // connecting the camera.
        val resultIntent = Intent()
        resultIntent.putExtra("uri", "asd")
        resultIntent.putExtra("fileSize", 1)
        resultIntent.putExtra("path", "")
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * 进入拍照页面
     */
    private fun enterNextActivity() {
        HZCameraEnv.sharedEnv().switchToCamera(mSSIDStr, object: HZCameraEnv.ISwitchCameraDelegate {
            override fun onSwitchToCameraFailed(sn: String?) {

            }

            override fun onSwitchToCameraSucceed(sn: String?) {
                runOnUiThread {
                    val nextActivity = Intent(this@XHWConnectionActivity, XHWTakePhotoActivity::class.java)
                    // A negative request code makes this behave like startActivity, so no result
                    // comes back, and finishing removes this page from the back stack.
                    startActivityForResult(nextActivity, -1)
                    finish()
                }
            }

            override fun onNeedInitCamera(sn: String?, isUpdate: Boolean) {
                runOnUiThread {
                    // Unlike the success path, this page stays open beneath the init page.
                    val initCamera = Intent(this@XHWConnectionActivity, XHWInitCameraActivity::class.java)
                    startActivity(initCamera)
                }
            }

        })
    }

    override fun onCameraConnectFailed(errorType: HZCameraConnector.ErrorType?) {
        errorType?.let {
            // Other error types and a null error are ignored here.
            if (it == HZCameraConnector.ErrorType.kHotspotInvalid) {
                // 跳转到热点连接引导页面。
                val connectionHelp = Intent(this, XHWConnectionHelpActivity::class.java)
                startActivity(connectionHelp)
            }
        }
    }
    override fun onCameraDisconnected(errorType: HZCameraConnector.ErrorType?) {}

    override fun onCameraConnected() {
        enterNextActivity()
    }

    /**
     * 检查本地文件读写权限以及地理位置信息权限。
     * */
    private fun checkPermission() {
        val permissions = ArrayList<String>()

        // 1. 检查地理位置信息权限。
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // Checked only above API 25 (N_MR1), that is, from API 26 on.
            val locationCheckPermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            if (locationCheckPermission != PackageManager.PERMISSION_GRANTED) {
                // 去获取权限
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }

        // 2. 检查本地文件读写权限。
        val writeFileCheckPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (writeFileCheckPermission != PackageManager.PERMISSION_GRANTED) {
            // 去获取权限
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // Both permissions go in one request with code 100, and nothing is requested when both are
        // already granted.
        if (permissions.size > 0) {
            this.requestPermissions(permissions.toTypedArray(), 100)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 检查获取到了权限没。
        var isFailed = false
        // One denial is enough to fail: results [GRANTED, DENIED] stop at the second entry and
        // show the dialog, while an empty array, as when the request is cancelled, shows nothing.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isFailed = true
                break
            }
        }
        if (isFailed) {
            AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("未开启需要的权限，小红屋将无法正常工作，请尝试在手机的权限管理中开启权限后重新连接相机。")
                .setPositiveButton("确定") { _, _ ->
                }
                .show()
        }

        // Refreshes the label whatever the outcome.
        updateConnectedHotspot()
    }
}
