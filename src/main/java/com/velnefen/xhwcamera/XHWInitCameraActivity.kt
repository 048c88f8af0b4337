/*
 * Runs a one-time camera initialisation screen. A button click asks HZCameraEnv to initialise the
 * camera, and the progress delegate posts each callback with runOnUiThread to move the button,
 * progress text and description between idle, running and done states. After success the same
 * button returns RESULT_OK and closes the activity. Back navigation is blocked while
 * initialisation runs and re-enabled on failure. Meanwhile an XHWSystemInfoUpdater, started in
 * onStart and stopped in onStop, fills the battery and free-space text views.
 */
package com.velnefen.xhwcamera

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velnefen.R
import com.bralelor.camera.library.cameramanager.HZCameraEnv
import com.bralelor.camera.library.cameramanager.HZSystemInfoModel

class XHWInitCameraActivity : XHWBaseActivity(), SystemInfoUpdatedCallback {
    private lateinit var mStartInitBtn : Button
    private lateinit var mBatteryTv : TextView
    private lateinit var mCapacityTv : TextView
    private lateinit var mInitDescTv : TextView
    private lateinit var mProgressTv : TextView
    private var mSystemInfoUpdater : XHWSystemInfoUpdater? = null
    /**
     * Decides what the start button does: false starts initialisation, true finishes with
     * RESULT_OK; success sets it and failure clears it.
     */
    private var mInitCompleted : Boolean = false

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_init_camera)
        setupViews()
        // Created after setupViews because its callbacks write into the text views; onStart and
        // onStop then limit polling to while the activity is visible.
        mSystemInfoUpdater = XHWSystemInfoUpdater(this)
    }

    override fun onStart() {
        super.onStart()
        mSystemInfoUpdater?.startUpdate()
    }

    override fun onStop() {
        super.onStop()
        mSystemInfoUpdater?.stopUpdate()
    }


    private fun setupViews() {
        mStartInitBtn = findViewById(R.id.btn_init_camera)
        mStartInitBtn.setOnClickListener{
            onStartInitBtnClicked()
        }
        mBatteryTv = findViewById(R.id.tv_battery_info)
        mCapacityTv = findViewById(R.id.tv_capacity_info)
        mInitDescTv = findViewById(R.id.tv_init_state_desc)
        mProgressTv = findViewById(R.id.tv_init_progress)
        setupDefaultBackNavBar()
    }
    private fun resetPage() {
        mStartInitBtn.setVisibility(View.VISIBLE);
        mProgressTv.setVisibility(View.INVISIBLE);
        mInitDescTv.setText(R.string.text_camera_init_description);
    }

    private fun onStartInitBtnClicked() {
        Log.d("xx","CLICK_______________")
        // A second click after success closes the screen instead of running initCamera again.
        if (mInitCompleted) {
            setResult(RESULT_OK)
            finish()
            return
        }
        Log.d("xx","CLICK2_______________")
        startInit()
    }

    private fun startInit() {
        // Each delegate callback hands its view work to runOnUiThread, so the views are only
        // touched on the main thread whatever thread the library reports on.
        HZCameraEnv.sharedEnv().initCamera(object : HZCameraEnv.IInitProgressDelegate {
            override fun onInitStart() {
                Log.d("xx","CLICK3_______________")
                runOnUiThread {
                    onStartInit()
                }
            }

            override fun onInitFailed(errorCode : Int) {
                Log.d("xx","${errorCode}___X___")
                runOnUiThread {
                    onInitFailed()
                }
            }

            override fun onInitProgress(progress : Int) {
                Log.d("xx","${progress}______")
                runOnUiThread {
                    updateProgress(progress)
                }
            }

            override fun onInitSucceed() {
                Log.d("xx","CLICK4_______________")
                runOnUiThread {
                    onFinishInit()
                }
                // Set here as well as in onFinishInit, so the flag is already true once success is
                // reported, even before the posted UI update has run.
                mInitCompleted = true
            }
        })
    }

    private fun updateProgress(progress : Int) {
        // For example, progress 42 shows "42%".
        mProgressTv.setText("${progress}%")
    }

    private fun onStartInit() {
        mStartInitBtn.setVisibility(View.INVISIBLE)
        mProgressTv.setVisibility(View.VISIBLE)
        mInitDescTv.setText(R.string.text_camera_init_description_ongoing)
        // 初始化过程中不能返回
        setCanNavBack(false)
    }
    /**
     * Back navigation stays disabled here; the way out is the relabelled button, which
     * onStartInitBtnClicked turns into setResult and finish.
     */
    private fun onFinishInit() {
        mInitCompleted = true
        mStartInitBtn.setVisibility(View.VISIBLE)
        mStartInitBtn.setText("完成")
        mProgressTv.setVisibility(View.INVISIBLE)
    }

    private fun onInitFailed() {
        mInitCompleted = false
        setCanNavBack(true)
        // Restores the button and idle description so the user can start another attempt.
        resetPage()
    }

    /**
     * A null systemInfo shows "0%" and "0.00G"; free space 12.3456f shows "12.35G" via
     * ep_format(2).
     */
    override fun onSystemInfoUpdated(systemInfo: HZSystemInfoModel?) {
        val battery = systemInfo?.mBatteryPercent ?: 0
        val freeG = systemInfo?.getFreeMemorySpaceWithUnitG() ?: 0f
        runOnUiThread {
            mBatteryTv.text = "$battery%"
            mCapacityTv.text = "${freeG.ep_format(2)}G"
        }
    }
}
