/*
 * Runs one panorama shot on a connected camera and returns the result to whoever started this
 * activity. A button tap starts a timed capture, and the capture callbacks update the status text
 * and button icon. When capture ends, the last captured resource name is passed to the nested
 * downloader, which copies it into the app's external pictures folder. The activity then hands the
 * downloaded folder to the photo processor for stitching; on success it puts the file's uri, size
 * and path in the result and finishes. The UI switches between a locked "in progress" mode and an
 * idle mode, and every failure path ends in the idle one.
 */
package com.velnefen.xhwcamera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.apkfuns.logutils.LogUtils
import com.velnefen.R
import com.obdedor.utils.RealPathUtil
import com.bralelor.camera.library.cameramanager.HZCameraConnector
import com.bralelor.camera.library.cameramanager.HZCameraEvent
import com.bralelor.camera.library.cameramanager.HZCameraManager
import com.bralelor.camera.library.cameramanager.HZCameraSettings
import com.bralelor.camera.library.cameramanager.HZCameraStateModel
import com.bralelor.camera.library.cameramanager.HZICameraStatus
import com.bralelor.camera.library.cameramanager.HZICommandWithTimeoutResultCallback
import com.bralelor.camera.library.cameramanager.HZSystemInfoModel
import com.hznovi.camera.photoprocessor.HZPhotoProcessor

import java.io.File
import java.lang.ref.WeakReference

class XHWTakePhotoActivity : XHWBaseActivity(), SystemInfoUpdatedCallback {

    /**
     * Used as a Context inside anonymous callback objects, where a bare this would refer to the
     * callback object instead of the activity.
     */
    val instance by lazy { this }

    /**
     * Pairs a camera resource name with an index; the index only appears in log text, and the
     * capture flow always passes 0.
     */
    data class PhotoInfo(var name: String, var index: Int) {

    }

    /**
     * Allows at most one camera download at a time, using a busy flag; it reports the outcome back
     * through the activity's onPhotoDownloaded or onPhotoDownloadFailed.
     */
    class PhotoDownloader(activity: XHWTakePhotoActivity) {

        /**
         * Held weakly so a pending camera callback does not keep a finished activity alive; each
         * callback re-reads it and skips its work if it has been cleared.
         */
        var mActivityRef: WeakReference<XHWTakePhotoActivity> = WeakReference(activity)
        /**
         * Set by download and cleared by reset; the activity clears it in onPhotoDownloaded, so
         * success also unlocks the next download.
         */
        private var mIsDownloading: Boolean = false
        private val mCameraManager = HZCameraManager.sharedManager()

        fun reset() {
            mIsDownloading = false
        }

        /**
         * A request made while busy is dropped, not queued, and the caller gets no signal beyond a
         * console line.
         */
        fun download(photo: PhotoInfo) {
            if (mIsDownloading) {
                println("Downloading, try later.")
                return
            } else {
                mIsDownloading = true
                doDownload(photo)
            }
        }

        private fun doDownload(photo: PhotoInfo) {
            LogUtils.i("下载照片${photo.index}")
            // If the activity is already gone, the flag is cleared here, otherwise every later
            // download would be refused.
            val activity = mActivityRef.get() ?: run {
                println("Download failed. Context is null.")
                reset()
                return
            }
            val savePath = this.getSavePath(activity)
            LogUtils.i("下载照片${photo.index}地址${savePath}")
            if (null != savePath) {
                mCameraManager.requestPhotoRes(photo.name, savePath, object : HZICommandWithTimeoutResultCallback {
                    override fun onSucceed(event: HZCameraEvent?) {
                        LogUtils.i("下载照片${photo.index}成功");
                        // The target folder is rebuilt from the current activity instead of
                        // reusing savePath; if the activity is gone, the result is dropped.
                        val saveFile = mActivityRef.get()?.let { getSavePath(it) }
                        if (saveFile == null) return
                        // For a resource name "abc", the path handed on is "<savePath>/abc/"; it
                        // always ends with a slash.
                        val path = saveFile + "/" + photo.name + "/"
                        mActivityRef.get()?.onPhotoDownloaded(path)
                    }

                    override fun onFailed(event: HZCameraEvent?, errorCode: Int) {
                        LogUtils.i("下载照片${photo.index}失败，错误码$errorCode");
                        // These callbacks may arrive off the main thread, so view changes are
                        // posted, while reset runs right away on the callback thread.
                        mActivityRef.get()?.runOnUiThread {
                            mActivityRef.get()?.onPhotoDownloadFailed()
                            mActivityRef.get()?.mTakePhotoStateTv?.text = "下载照片失败。"
                        }
                        reset()
                    }

                    override fun onTimeout(event: HZCameraEvent?) {
                        LogUtils.i("下载照片超时");
                        mActivityRef.get()?.runOnUiThread {
                            mActivityRef.get()?.onPhotoDownloadFailed()
                            mActivityRef.get()?.mTakePhotoStateTv?.text = "下载照片超时。"
                        }
                        reset()
                    }
                })
            } else {
                mIsDownloading = false
            }
        }

        private fun getPublicImageCacheDir(context: Context): String? {
            val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            return File(folder, "xhw720").path
        }

        // 获取app绑定的本地存储,这里是有读取限制的空间.目录选择 Downloads 或者 Pictures
        fun getSavePath(context: Context): String? {
            // App-specific external storage under Pictures with a fixed "xhw720" subfolder; this
            // method does not create the folder.
            val folder = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "xhw720")
            return folder.path
        }
    }

    // 以下为拍照相关实现

    private var mSystemInfoUpdater: XHWSystemInfoUpdater? = null

    private var mPhotoDownloader: PhotoDownloader? = null

    private lateinit var mTakePhotoIb: ImageButton
    private lateinit var mBatteryTv: TextView
    private lateinit var mCapacityTv: TextView
    private lateinit var mPhotoPreviewIv: ImageView
    /**
     * Not private because the downloader's failure callbacks write status text into it.
     */
    lateinit var mTakePhotoStateTv: TextView

    private var mIsStartTakePhoto = false

    /**
     * setupViews must run before any system info arrives, because onSystemInfoUpdated writes to
     * lateinit labels; updates only start in onStart, which comes after onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_photo)
        this.setupViews()
        this.setupDownloader()
        this.mSystemInfoUpdater = XHWSystemInfoUpdater(this)
    }

    override fun onStart() {
        super.onStart()
        this.mSystemInfoUpdater?.startUpdate()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with startUpdate in onStart, so the labels refresh only while the activity is
        // visible.
        this.mSystemInfoUpdater?.stopUpdate()
    }

    private fun setupViews() {

        mTakePhotoIb = this.findViewById(R.id.ib_take_photo)
        mTakePhotoIb.setOnClickListener {
            this.onTakePhotoClicked()
        }
        mBatteryTv = this.findViewById(R.id.tv_battery_info)
        mCapacityTv = this.findViewById(R.id.tv_capacity_info)
        mTakePhotoStateTv = this.findViewById(R.id.tv_take_photo_progress)
        mPhotoPreviewIv = this.findViewById(R.id.iv_stitch_preview)

        this.setupDefaultBackNavBar()
    }

    private fun setupDownloader() {
        mPhotoDownloader = PhotoDownloader(this)
    }

    /**
     * A null model shows 0% and a capacity of 0f.
     */
    override fun onSystemInfoUpdated(systemInfo: HZSystemInfoModel?) {
        val battery = systemInfo?.mBatteryPercent ?: 0
        val capacity = systemInfo?.freeMemorySpaceWithUnitG ?: 0f
        mBatteryTv.text = "${battery}%"
        mCapacityTv.text = "${capacity.ep_format(2)}G"
    }

    /**
     * Locks back navigation and the button for the whole capture, download and stitch sequence,
     * and clears any earlier preview.
     */
    private fun onEnterTakePhotoProgress() {
        this.setCanNavBack(false)

        if (mPhotoPreviewIv.visibility == View.VISIBLE) {
            mPhotoPreviewIv.setImageBitmap(null)
            mPhotoPreviewIv.visibility = View.INVISIBLE
        }

        mTakePhotoIb.isEnabled = false
        mTakePhotoIb.setImageResource(R.mipmap.btn_camera_recovery)
        mTakePhotoStateTv.text = "等待相机复位 ..."
    }

    /**
     * Undoes onEnterTakePhotoProgress; it is called on every terminal path: capture failure,
     * download failure or timeout, stitch success or failure, and a stitch that fails to start.
     */
    private fun onTakePhotoProgressFinished() {
        this.setCanNavBack(true)
        mTakePhotoIb.isEnabled = true
        mTakePhotoIb.setImageResource(R.mipmap.btn_take_photo)
        mTakePhotoStateTv.text = "点击按钮拍照"
    }

    private fun onTakePhotoClicked() {
        LogUtils.i("开始拍照")
        // When the camera is not connected, the tap does nothing at all, with no status message.
        if (!HZCameraConnector.sharedConnector().isConnected) {
            return
        }
        this.onEnterTakePhotoProgress()

        // Requests a 3-second delayed shot; the delegate is told about start, metering positions,
        // each capture and the end, or a failure.
        HZCameraManager.sharedManager().takePhoto(
                HZCameraStateModel.HZTakePhotoDelayInterval.kDelaySec3,
                object : HZCameraManager.HZITakePhotoProgressDelegate {
            // Starts as an empty string, not null, so the let in onTakePhotoEnd runs even when
            // onCapture was never called.
            private var mPhotoname: String? = ""
            override fun onTakePhotoStart() {
                runOnUiThread {
                    mTakePhotoStateTv.text = "相机正在测光 ..."
                    mTakePhotoIb.setImageResource(R.mipmap.btn_testing_light)
                }
            }

            // The download starts on the callback thread; only the status text change is posted to
            // the UI thread.
            override fun onTakePhotoEnd() {
                mPhotoname?.let {
                    runOnUiThread {
                        mTakePhotoStateTv.text = "下载照片中 ..."
                    }
                    mPhotoDownloader?.download(PhotoInfo(it, 0))
                }
            }

            override fun onValidateLight(position: HZCameraSettings.HZSteeringEnginePosition) {
                runOnUiThread {
                    // Only the fourth metering position switches the UI to "shooting"; every other
                    // position leaves it unchanged.
                    if (position == HZCameraSettings.HZSteeringEnginePosition.kPosition4) {
                        mIsStartTakePhoto = true
                        mTakePhotoStateTv.text = "相机正在拍摄 ..."
                        mTakePhotoIb.setImageResource(R.mipmap.btn_taking_photo)
                    }
                }
            }

            override fun onCapture(photoResName: String, photoFileIndex: Int, isSaved: Boolean) {
                LogUtils.i("拍摄照片${photoFileIndex}")
                // Each capture overwrites the previous name, so only the last reported resource is
                // downloaded.
                mPhotoname = photoResName
            }

            override fun onFailed(event: HZCameraEvent?, errorCode: Int) {
                LogUtils.i("拍照失败，错误码${errorCode}")
                // The charging code only adds a console message. The UI unlocks the same way for every error
                // code.
                if (errorCode == HZICameraStatus.kDeviceInCharging) {
                    println("相机充电中，暂时无法拍照")
                }
                runOnUiThread {
                    onTakePhotoProgressFinished()
                }

            }

        })
    }

    /**
     * Runs on the camera callback thread. It resets the downloader first, then starts stitching
     * there; only view updates are posted to the UI thread.
     */
    internal fun onPhotoDownloaded(downloadedPath: String) {
        LogUtils.i("开始拼接照片${downloadedPath}")
        mPhotoDownloader?.reset()

        runOnUiThread {
            if (!downloadedPath.isEmpty()) {
                mTakePhotoStateTv.text = "开始拼接照片。"

            } else {
                mTakePhotoStateTv.text = "无法开始拼接照片。"
            }
        }

        // The returned boolean only says whether stitching started; the outcome arrives later
        // through the callbacks below.
        val success = HZPhotoProcessor.sharedProcessor().genPanoramaPhoto(downloadedPath,
                object : HZPhotoProcessor.IProcessorStitchPhotoResult {
                    override fun onStitchSucceed(photoPath: String?) {
                        LogUtils.i("图片拼接完成" + photoPath)
                        this@XHWTakePhotoActivity.runOnUiThread {
                            mTakePhotoStateTv.text = "图片拼接完成"
                            // With a null path, no result is set and the activity stays open; only
                            // the UI is unlocked.
                            if (photoPath != null) {
                                val file = File(photoPath)
                                val uri = RealPathUtil.compatUriFromFile(instance, file)

                                val intent = Intent()//新建一个Intent
                                // The uri is stored as its string form, so the receiver has to
                                // parse it back.
                                intent.putExtra("uri", "$uri")
                                intent.putExtra("fileSize", file.length())
                                intent.putExtra("path", photoPath)
                                setResult(RESULT_OK, intent)//始终传递RESULT_OK
                                finish()//关闭自身界面,也可以不用,但是不关闭自身,传值结束后,还是会再回到这里
                            }
                            // Also runs after finish(); it only touches the views of an activity
                            // that is closing.
                            this@XHWTakePhotoActivity.onTakePhotoProgressFinished()
                        }

                    }

                    override fun onStitchProgress(progress: Int) {
                        this@XHWTakePhotoActivity.runOnUiThread {
                            mTakePhotoStateTv.text = "正在拼接图片：${progress}%"
                        }
                    }

                    override fun onStitchFailed(errorCode: Int) {
                        LogUtils.i("图片拼接失败，异步:$errorCode")
                        this@XHWTakePhotoActivity.runOnUiThread {
                            mTakePhotoStateTv.text = "拼接照片失败"
                            this@XHWTakePhotoActivity.onTakePhotoProgressFinished()
                        }
                    }
                })

        // False means stitching never started, so no callback will unlock the UI; that has to be
        // done here.
        if (!success) {
            LogUtils.i("图片拼接失败，同步")
            runOnUiThread {
                onTakePhotoProgressFinished()
                mTakePhotoStateTv.text = "拼接照片失败：${downloadedPath}"
            }
        }
    }

    /**
     * File names are appended directly to path, so path must end with a separator: "/a/b/" gives
     * "/a/b/0.jpg". deleteOnExit only schedules deletion for when the runtime exits.
     */
    private fun deleteAllTempPic(path: String) {
        LogUtils.i("删除图片暂存目录：${path}")
        LogUtils.i("图片1：${path}0.jpg")
        File(path + "0.jpg").deleteOnExit()
        File(path + "1.jpg").deleteOnExit()
        File(path + "2.jpg").deleteOnExit()
        File(path + "3.jpg").deleteOnExit()
    }

    /**
     * The downloader calls this inside runOnUiThread, so it can touch views directly; it clears
     * the busy flag and unlocks the UI.
     */
    internal fun onPhotoDownloadFailed() {
        mPhotoDownloader?.reset()
        onTakePhotoProgressFinished()
    }


}
