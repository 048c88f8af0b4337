/*
 * Runs one panorama capture from a single button press. A click starts a timed camera capture and
 * turns the button into a progress indicator. The last captured resource name goes to the nested
 * PhotoDownloader, which fetches it from the camera into the app's Pictures/xhw720 folder. The
 * downloaded folder path then goes to the panorama processor, and a successful stitch returns the
 * picture's uri, size and path to the caller before the activity finishes. Meanwhile
 * XHWSystemInfoUpdater refreshes the battery and free-space labels between onStart and onStop.
 * Back navigation and the button stay locked until one of the success or failure callbacks calls
 * onTakePhotoProgressFinished.
 */
package com.obdedor.xhwcamera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.apkfuns.logutils.LogUtils
import com.bralelor.camera.library.cameramanager.HZCameraConnector
import com.bralelor.camera.library.cameramanager.HZCameraEvent
import com.bralelor.camera.library.cameramanager.HZCameraManager
import com.bralelor.camera.library.cameramanager.HZCameraSettings
import com.bralelor.camera.library.cameramanager.HZCameraStateModel
import com.bralelor.camera.library.cameramanager.HZICameraStatus
import com.bralelor.camera.library.cameramanager.HZICommandWithTimeoutResultCallback
import com.bralelor.camera.library.cameramanager.HZSystemInfoModel
import com.hznovi.camera.photoprocessor.HZPhotoProcessor
import com.obdedor.R
import com.obdedor.utils.RealPathUtil
import java.io.File
import java.lang.ref.WeakReference

class XHWTakePhotoActivity : XHWBaseActivity(), SystemInfoUpdatedCallback {

    /**
     * Holds the camera resource name and an index. The index only appears in log messages, and
     * onTakePhotoEnd always passes 0.
     */
    data class PhotoInfo(var name: String, var index: Int)

    private lateinit var mTakePhotoIb: ImageButton
    private lateinit var mBatteryTv: TextView
    private lateinit var mCapacityTv: TextView
    /**
     * Both the activity and the PhotoDownloader callbacks write status messages to this label.
     */
    lateinit var mTakePhotoStateTv: TextView

    private lateinit var mPhotoPreviewIv: ImageView

    private var mIsStartTakePhoto: Boolean = false

    private var mPhotoDownloader: PhotoDownloader? = null

    private var mSystemInfoUpdater: XHWSystemInfoUpdater? = null

    /**
     * Inside the anonymous callback objects, plain this means the callback, so they use instance
     * to reach the activity's views and methods.
     */
    val instance: XHWTakePhotoActivity by lazy {
        this
    }

    /* -------------- Activity lifecycle -------------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_take_photo)

        this.setupViews()

        this.setupDownloader()

        // The activity passes itself as the SystemInfoUpdatedCallback. The updater is built here
        // so it already exists when onStart starts it.
        mSystemInfoUpdater = XHWSystemInfoUpdater(this)
    }

    override fun onStart() {
        super.onStart()
        mSystemInfoUpdater?.startUpdate()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Stopping here pairs with the start in onStart, so label updates run only while the
        // activity is visible.
        mSystemInfoUpdater?.stopUpdate()
    }

    /* -------------- View creation -------------- */

    private fun setupViews() {

        this.mTakePhotoIb = findViewById(R.id.ib_take_photo)
        this.mTakePhotoIb.setOnClickListener {
            this.onTakePhotoClicked()
        }

        this.mBatteryTv = findViewById(R.id.tv_battery_info)
        this.mCapacityTv = findViewById(R.id.tv_capacity_info)
        this.mTakePhotoStateTv = findViewById(R.id.tv_take_photo_progress)

        this.mPhotoPreviewIv = findViewById(R.id.iv_stitch_preview)
        this.setupDefaultBackNavBar()

    }

    private fun setupDownloader() {
        this.mPhotoDownloader = PhotoDownloader(this)
    }

    /* -------------- SystemInfoUpdatedCallback Interface -------------- */

    override fun onSystemInfoUpdated(systemInfo: HZSystemInfoModel?) {
        // A null systemInfo shows 0% and a free space of 0.0f, passed through ep_format(2).
        val battery = systemInfo?.mBatteryPercent ?: 0
        val freeMemoryWithUnitG = systemInfo?.freeMemorySpaceWithUnitG ?: 0.0f
        // These views are set directly, without the runOnUiThread wrapping the camera callbacks
        // use.
        this.mBatteryTv.text = "$battery%"
        this.mCapacityTv.text = freeMemoryWithUnitG.ep_format(2) + "G"
    }

    /* -------------- Take photo operations -------------- */

    private fun onEnterTakePhotoProgress() {

        // Locking back navigation and disabling the button keeps a second capture from starting
        // while one is in progress. The previous stitched preview is also cleared.
        this.setCanNavBack(false)

        if (this.mPhotoPreviewIv.visibility == View.VISIBLE) {
            this.mPhotoPreviewIv.setImageBitmap(null)
            this.mPhotoPreviewIv.visibility = View.INVISIBLE
        }

        this.mTakePhotoIb.isEnabled = false
        this.mTakePhotoIb.setImageResource(R.mipmap.btn_camera_recovery)
        this.mTakePhotoStateTv.text = "等待相机复位 ..."
    }

    private fun onTakePhotoProgressFinished() {
        this.setCanNavBack(true)

        this.mTakePhotoIb.isEnabled = true
        this.mTakePhotoIb.setImageResource(R.mipmap.btn_take_photo)
        this.mTakePhotoStateTv.text = "点击按钮拍照"
    }

    private fun onTakePhotoClicked() {
        LogUtils.i("开始拍照")
        val isConnected = HZCameraConnector.sharedConnector().isConnected()
        // With no camera connection the click is ignored silently, and the UI stays idle.
        if (!isConnected) return

        this.onEnterTakePhotoProgress()

        // Every UI change inside these callbacks is posted with runOnUiThread. The flow ends
        // through onFailed or through the download and stitch chain.
        HZCameraManager.sharedManager().takePhoto (HZCameraStateModel.HZTakePhotoDelayInterval.kDelaySec3, object : HZCameraManager.HZITakePhotoProgressDelegate {
            // onCapture overwrites this name each time, so only the last captured resource is
            // downloaded. If it ends up null, onTakePhotoEnd skips the download.
            private var mPhotoname: String? = ""
            /* 拍照开始 */
            override fun onTakePhotoStart() {
                this@XHWTakePhotoActivity.runOnUiThread {
                    instance.mTakePhotoStateTv.text = "相机正在测光 ..."
                    instance.mTakePhotoIb.setImageResource(R.mipmap.btn_testing_light)
                }
            }

            /* 拍摄第几个照片 */
            override fun onCapture(photoResName: String?, photoFileIndex: Int, isSaved: Boolean) {
                LogUtils.i("拍摄照片"+photoFileIndex)
                this.mPhotoname = photoResName
            }

            /* 拍照完成 */
            override fun onTakePhotoEnd() {
                this.mPhotoname?.let {
                    this@XHWTakePhotoActivity.runOnUiThread {
                        instance.mTakePhotoStateTv.text = "下载照片中 ..."
                    }

                    mPhotoDownloader?.download(PhotoInfo(it, 0))
                }

            }

            /* 测光，到达 kPosition4 时开始拍摄 */
            override fun onValidateLight(position: HZCameraSettings.HZSteeringEnginePosition?) {
                this@XHWTakePhotoActivity.runOnUiThread {
                    // Only kPosition4 changes the UI, switching from metering to capturing; other
                    // positions are ignored.
                    if (position == HZCameraSettings.HZSteeringEnginePosition.kPosition4) {
                        instance.mIsStartTakePhoto = true
                        instance.mTakePhotoStateTv.text = "相机正在拍摄 ..."
                        instance.mTakePhotoIb.setImageResource(R.mipmap.btn_taking_photo)
                    }
                }
            }

            /* 拍照失败，错误码 1043 时仅打印充电提示 */
            override fun onFailed(event: HZCameraEvent?, errorCode: Int) {
                LogUtils.i("拍照失败，错误码" + errorCode)

                // The charging error code only adds a console line. Every failure, charging or
                // not, ends the progress state below.
                if (errorCode == HZICameraStatus.kDeviceInCharging) {
                    println("相机充电中，暂时无法拍照")
                }

                this@XHWTakePhotoActivity.runOnUiThread {
                    instance.onTakePhotoProgressFinished()
                }
            }
        })
    }

    /**
     * PhotoDownloader's success callback calls this directly, so the UI work inside is posted to
     * the UI thread. The downloader is reset first so a later capture can download again.
     */
    internal fun onPhotoDownloaded(downloadedPath: String) {
        LogUtils.i("开始拼接照片" +downloadedPath)
        this.mPhotoDownloader?.reset()

        this.runOnUiThread {
            // An empty path only changes the message; genPanoramaPhoto is still called with it.
            if (!TextUtils.isEmpty(downloadedPath)) {
                this.mTakePhotoStateTv.text = "开始拼接照片。"
            } else {
                this.mTakePhotoStateTv.text =  "无法开始拼接照片。"
            }
        }


        // A false return means stitching could not start; this is reported separately from
        // onStitchFailed, and also ends the progress state.
        var photoStitchOk = HZPhotoProcessor.sharedProcessor().genPanoramaPhoto(
                downloadedPath, object : HZPhotoProcessor.IProcessorStitchPhotoResult {

            /* 拼图进度 */
            override fun onStitchProgress(progress: Int) {
                runOnUiThread {
                    instance.mTakePhotoStateTv.text = "正在拼接图片：${progress}%"
                }
            }
            /* 拼图失败回调 */
            override fun onStitchFailed(errorCode: Int) {
                LogUtils.i("图片拼接失败，异步:" + errorCode)
                runOnUiThread {
                    instance.mTakePhotoStateTv.text = "拼接照片失败"
                    instance.onTakePhotoProgressFinished()
                }
            }
            /* 拼图成功回调 */
            override fun onStitchSucceed(photoPath: String?) {
                LogUtils.i("图片拼接完成" + photoPath)
                this@XHWTakePhotoActivity.runOnUiThread {
                    instance.mTakePhotoStateTv.text = "图片拼接完成"
                    // With a null photoPath no result is set and the activity stays open. Only the
                    // progress state is ended.
                    if(photoPath!=null){
                        val pictureFile = File(photoPath)
                        val photoUri = RealPathUtil.compatUriFromFile(instance, pictureFile)
                        val intent = Intent()
                        intent.putExtra("uri", "$photoUri")
                        // File.length gives the size in bytes, or 0 if the file is missing.
                        intent.putExtra("fileSize", pictureFile.length())
                        intent.putExtra("path", photoPath)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }


                    // This runs even after finish() has been requested above, so the button is
                    // restored in both branches.
                    instance.onTakePhotoProgressFinished()
                }
            }
        })


        // A synchronous refusal shows the failed path in the status label. The asynchronous
        // onStitchFailed callback handles failures that happen later.
        if (!photoStitchOk) {
            LogUtils.i("图片拼接失败，同步")
            this.runOnUiThread {
                instance.onTakePhotoProgressFinished()
                instance.mTakePhotoStateTv.text = "拼接照片失败：" + downloadedPath
            }
        }
    }

    /**
     * Only marks path+"0.jpg" through path+"3.jpg" for deletion when the JVM exits; nothing is
     * removed now. The path is joined without a separator, so it must end with one, as the folder
     * path from the downloader does.
     */
    private fun deleteAllTempPic(path:String){
        LogUtils.i("删除图片暂存目录：" + path)
        LogUtils.i("图片1："+ path + "0.jpg")
        var file = File(path + "0.jpg")
        file.deleteOnExit()
        file = File(path + "1.jpg")
        file.deleteOnExit()
        file = File(path + "2.jpg")
        file.deleteOnExit()
        file = File(path + "3.jpg")
        file.deleteOnExit()

    }

    /**
     * Reached from the downloader's failure and timeout callbacks on the UI thread. Resetting here
     * as well as in the downloader is harmless, since reset only clears a flag.
     */
    internal fun onPhotoDownloadFailed() {
        this.mPhotoDownloader?.reset()
        this.onTakePhotoProgressFinished()
    }

    /**
     * 下载照片器
     */
    class PhotoDownloader {

        /**
         * A weak reference keeps the downloader from holding the activity alive. Every callback
         * reads it again and does nothing if the activity is gone.
         */
        var mActivityRef: WeakReference<XHWTakePhotoActivity>? = null
        private val mCameraManager: HZCameraManager = HZCameraManager.sharedManager()

        /**
         * Guards against overlapping downloads. download sets it, and reset clears it on success
         * through the activity, on failure, on timeout, or when the activity is missing.
         */
        private var mIsDownloading: Boolean = false

        constructor(activity: XHWTakePhotoActivity) {
            this.mActivityRef = WeakReference(activity)
        }

        fun reset() {
            this.mIsDownloading = false
        }

        fun download(photo: PhotoInfo) {
            // A call made while busy is dropped rather than queued.
            if (this.mIsDownloading) {
                println("Downloading, try later.")
                return
            }

            this.mIsDownloading = true
            this.doDownload(photo)
        }

        private fun doDownload(photo: PhotoInfo) {
            LogUtils.i("下载照片"+photo.index)
            val activity = this.mActivityRef?.get() ?: run {
                println("Download failed. Context is null.")
                this.reset()
                return
            }

            val savePath = this.getSavePath(activity)
            LogUtils.i("下载照片" + photo.index + "地址"+savePath)
            if (savePath != null) {



                // The camera writes the named resource under savePath. The result arrives through
                // exactly one of the three callbacks below.
                this.mCameraManager.requestPhotoRes(photo.name, savePath, object : HZICommandWithTimeoutResultCallback{
                    override fun onSucceed(event: HZCameraEvent?) {
                        LogUtils.i("下载照片" + photo.index +"成功")
                        // The path is recomputed from the activity, if it is still there, so it
                        // matches the directory passed to requestPhotoRes.
                        val savePath = mActivityRef?.get()?.let { getSavePath(it) }
                        if (savePath != null) {
                            // For example, a save path ending in Pictures/xhw720 and the name P1
                            // give .../Pictures/xhw720/P1/. The trailing slash lets callers append
                            // file names directly.
                            val subName =  savePath+ "/" + photo.name+'/'
                            mActivityRef?.get()?.onPhotoDownloaded(subName )
                        }
                    }

                    override fun onFailed(event: HZCameraEvent?, errorCode: Int) {
                        LogUtils.i("下载照片" + photo.index +"失败，错误码"+errorCode)
                        mActivityRef?.get()?.let {
                            it.runOnUiThread {
                                mActivityRef?.get()?.onPhotoDownloadFailed()
                                // The text is set after onPhotoDownloadFailed, so the failure
                                // message replaces the idle prompt that call writes.
                                mActivityRef?.get()?.mTakePhotoStateTv?.text = "下载照片失败。"
                            }
                        }
                        // Resetting outside let clears the flag even when the activity is already
                        // gone.
                        reset()
                    }

                    override fun onTimeout(event: HZCameraEvent?) {
                        LogUtils.i("下载照片超时")
                        mActivityRef?.get()?.let {
                            it.runOnUiThread {
                                mActivityRef?.get()?.onPhotoDownloadFailed()
                                mActivityRef?.get()?.mTakePhotoStateTv?.text = "下载照片超时。"
                            }
                        }
                        reset()
                    }
                })
            } else {
                this.mIsDownloading = false
            }
        }

        private fun getPublicImageCacheDir(context: Context): String {
            // Builds the same xhw720 subfolder, but under the shared public Pictures directory
            // instead of the app-specific one.
            val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val cachePath = File(directory, "xhw720")
            return cachePath.path
        }

        fun getSavePath(context: Context):String {
            // getExternalFilesDir returns null when external storage is unavailable. The
            // java.io.File constructor then treats the null parent as absent and yields the bare
            // relative path xhw720.
            val directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val cachePath = File(directory, "xhw720")
            return cachePath.path
        }
    }
}
