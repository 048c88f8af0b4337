/*
 * Runs a camera initialization screen. The button starts initialization through the shared camera
 * environment, and each progress callback is moved onto the UI thread to switch between the idle,
 * running and finished layouts. Once initialization is finished, the same button closes the screen
 * with RESULT_OK. At the same time, an updater polls battery level and free storage while the
 * screen is started and writes them into two text views. Back navigation is blocked while
 * initialization runs and unblocked again on failure.
 */
package com.obdedor.xhwcamera

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bralelor.camera.library.cameramanager.HZCameraEnv
import com.bralelor.camera.library.cameramanager.HZSystemInfoModel
import com.obdedor.R

public class XHWInitCameraActivity : XHWBaseActivity, SystemInfoUpdatedCallback {

    private lateinit var mBatteryTv: TextView
    private lateinit var mCapacityTv: TextView
    private lateinit var mInitDescTv: TextView
    private lateinit var mProgressTv: TextView
    private lateinit var mStartInitBtn: Button
    private var mSystemInfoUpdater: XHWSystemInfoUpdater? = null
    /**
     * Set to true on success, and chooses whether the button starts initialization or finishes the
     * activity.
     */
    private var mInitCompleted: Boolean = false

    constructor() : super()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_init_camera)
        setupViews()
        // Created after setupViews so that updates reaching onSystemInfoUpdated find the text
        // views already bound; it is built on the main thread, so its handler delivers there.
        mSystemInfoUpdater = XHWSystemInfoUpdater(this)
    }

    override fun onStart() {
        super.onStart()
        // Polling runs only between onStart and onStop, so a stopped screen doesn't keep querying
        // the camera.
        mSystemInfoUpdater?.startUpdate()
    }

    override fun onStop() {
        super.onStop()
        mSystemInfoUpdater?.stopUpdate()
    }

    private fun setupViews() {
        mStartInitBtn = findViewById(R.id.btn_init_camera)
        mStartInitBtn.setOnClickListener {
            onStartInitBtnClicked()
        }

        mBatteryTv = findViewById(R.id.tv_battery_info)
        mCapacityTv = findViewById(R.id.tv_capacity_info)
        mInitDescTv = findViewById(R.id.tv_init_state_desc)
        mProgressTv = findViewById(R.id.tv_init_progress)
        setupDefaultBackNavBar()
    }

    private fun resetPage() {
        mStartInitBtn.setVisibility(View.VISIBLE)
        mProgressTv.setVisibility(View.INVISIBLE)
        mInitDescTv.setText(R.string.text_camera_init_description)
    }

    private fun onStartInitBtnClicked() {
        if (mInitCompleted) {
            setResult(RESULT_OK)
            finish()
        } else {
            startInit()
        }
    }

    private fun startInit() {
        HZCameraEnv.sharedEnv().initCamera(object : HZCameraEnv.IInitProgressDelegate {
            override fun onInitStart() {
                runOnUiThread { onStartInit() }
            }

            override fun onInitFailed(errorCode: Int) {
                runOnUiThread { onInitFailed() }
            }

            override fun onInitProgress(progress: Int) {
                runOnUiThread { updateProgress(progress)  }
            }

            override fun onInitSucceed() {
                runOnUiThread { onFinishInit() }
                mInitCompleted = true
            }

        })
    }

    private fun updateProgress(progress: Int) {
        // Progress is shown as a percentage string, e.g. 42 becomes "42%".
        mProgressTv.text = "$progress%"
    }

    private fun onStartInit() {
        mStartInitBtn.setVisibility(View.INVISIBLE)
        mProgressTv.setVisibility(View.VISIBLE)
        mInitDescTv.setText(R.string.text_camera_init_description_ongoing)
        // Blocks back navigation while initialization is in progress; onInitFailed unblocks it.
        setCanNavBack(false)
    }

    private fun onFinishInit() {
        mInitCompleted = true
        mStartInitBtn.setVisibility(View.VISIBLE)

        // Relabels the button, because the next click sees mInitCompleted as true and closes the
        // screen instead of restarting.
        mStartInitBtn.text = "完成"
        mProgressTv.setVisibility(View.INVISIBLE)
    }

    private fun onInitFailed() {
        mInitCompleted = false
        setCanNavBack(true)
        // Returns the views to their state before the start, so the user can retry from the same
        // button.
        resetPage()
    }

    override fun onSystemInfoUpdated(systemInfo: HZSystemInfoModel?) {
        // A null model still updates the views, showing 0% and 0.00G; a free space of 2.5f becomes
        // "2.50G".
        val batteryPercent = systemInfo?.mBatteryPercent ?: 0
        val freeMemoryWithUnitG = systemInfo?.freeMemorySpaceWithUnitG ?: 0f
        // The text views are only written on the UI thread, whichever thread delivered the update.
        runOnUiThread {
            mBatteryTv.text = "$batteryPercent%"
            mCapacityTv.text = "${freeMemoryWithUnitG.ep_format(2)}G"
        }
    }
}
