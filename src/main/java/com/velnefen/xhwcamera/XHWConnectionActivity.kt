/*
 * Connection screen. On creation it requests missing location and storage permissions, shows the
 * current Wi-Fi SSID and locks back navigation. The connect button returns RESULT_OK with fixed
 * extras and finishes. Connector events drive the rest. A kHotspotInvalid failure opens the help
 * screen. A successful connection asks HZCameraEnv to switch to the camera named by the SSID. That
 * switch then opens either the take-photo screen or the camera init screen.
 */
package com.velnefen.xhwcamera

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velnefen.R
import com.bralelor.camera.library.cameramanager.HZCameraConnector.ErrorType
import com.bralelor.camera.library.cameramanager.HZCameraConnector.ICallback
import com.bralelor.camera.library.cameramanager.HZCameraEnv

class XHWConnectionActivity : XHWBaseActivity(), ICallback {
    // region Property
    private lateinit var mHotspotTv: TextView
    private lateinit var mConnectBtn: Button
    /**
     * The SSID with its quotes removed. It stays empty until updateConnectedHotspot runs, and
     * enterNextActivity passes it to switchToCamera as the camera name.
     */
    private var mSSIDStr: String = ""
    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection)
        setupDefaultBackNavBar()
        // The permission result arrives asynchronously after onCreate returns. By then setupViews
        // has bound mHotspotTv, which the result handler updates.
        checkPermission()
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        // The SSID is re-read on every start, so a Wi-Fi change made in system settings shows when
        // the user returns.
        updateConnectedHotspot()
    }
    // endregion

    // region Layout
    private fun setupViews() {
        mHotspotTv = findViewById(R.id.tv_connected_hotspot)
        mConnectBtn = findViewById(R.id.btn_connect_camera)
        mConnectBtn.setOnClickListener {
            onConnectClicked()
        }
        // With back locked, the user leaves only through the connect button or by moving on to a
        // following screen.
        setCanNavBack(false)
    }
    // endregion

    // region Logic
    private fun updateConnectedHotspot() {
        val wifiManager =
            this.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Without location permission on newer Android versions, the reported SSID is a
        // placeholder instead of the real name. That is why this method runs again after the
        // permission result.
        val info: WifiInfo = wifiManager.connectionInfo
        val ssid = info.ssid
        // Android wraps a UTF-8 SSID in double quotes, so "\"Cam01\"" becomes Cam01.
        mSSIDStr = ssid.replace("\"", "")
        mHotspotTv.text = "已连接热点：$mSSIDStr"
    }

    private fun onConnectClicked() {
        val resultIntent = Intent()
        resultIntent.putExtra("uri","asd")
        resultIntent.putExtra("fileSize",1)
        resultIntent.putExtra("path","")
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK with
        // these extras.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun enterNextActivity() {
        // The switch callbacks may run off the main thread, so each branch that starts an activity
        // wraps its work in runOnUiThread.
        HZCameraEnv.sharedEnv().switchToCamera(
            mSSIDStr,
            object : HZCameraEnv.ISwitchCameraDelegate {
                override fun onSwitchToCameraSucceed(cameraName: String?) {
                    runOnUiThread {
                        // A negative request code returns no result, so this acts like
                        // startActivity. The following finish removes the connection screen from
                        // the back stack.
                        startActivityForResult(
                            Intent(this@XHWConnectionActivity, XHWTakePhotoActivity::class.java),
                            -1
                        )
                        finish()
                    }
                }

                override fun onSwitchToCameraFailed(cameraName: String?) {

                }

                // The init screen is opened without finishing this one, so going back from it
                // returns here. isUpdating is ignored.
                override fun onNeedInitCamera(cameraName: String?, isUpdating: Boolean) {
                    runOnUiThread {
                        startActivity(
                            Intent(this@XHWConnectionActivity, XHWInitCameraActivity::class.java)
                        )
                    }
                }
            }
        )
    }
    // endregion

    // region Callback
    override fun onCameraConnectFailed(error: ErrorType?) {
        // Only kHotspotInvalid opens the help screen. Every other error, including null, does
        // nothing.
        if (error != null && error == ErrorType.kHotspotInvalid) {
            startActivity(Intent(this, XHWConnectionHelpActivity::class.java))
        }
    }

    override fun onCameraConnected() {
        // This replaces the base no-op. It is reached because the base onCreate registered this
        // activity with CameraConnector.
        enterNextActivity()
    }

    /**
     * This empty override replaces the base disconnect dialog, so this screen stays open when the
     * camera drops.
     */
    override fun onCameraDisconnected(error: ErrorType?) {
    }
    // endregion

    // region Permission
    private fun checkPermission() {
        val reqPermissions: MutableList<String> = ArrayList()
        // SDK_INT > N_MR1 means API 26 or later. Coarse location is requested only there,
        // alongside storage on every version.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 &&
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            reqPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            reqPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (reqPermissions.size > 0) {
            // Request code 100 is not checked in onRequestPermissionsResult, which handles every
            // result the same way.
            requestPermissions(reqPermissions.toTypedArray<String>(), 100)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // At most one dialog appears, because the loop breaks at the first denial. An empty
        // grantResults, as from a cancelled request, shows none.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder(this).setTitle("权限申请")
                    .setMessage("未开启需要的权限，小红屋将无法正常工作，请尝试在手机的权限管理中开启权限后重新连接相机。")
                    .setPositiveButton("确定") { dialog: DialogInterface?, which: Int -> }
                    .show()
                break
            }
        }
        // The SSID is refreshed whatever the outcome, since a newly granted location permission
        // can reveal the real name.
        updateConnectedHotspot()
    }
    // endregion
}
