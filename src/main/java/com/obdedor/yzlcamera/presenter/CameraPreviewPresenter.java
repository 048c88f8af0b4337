/*
 * Runs a camera preview screen that takes one photo, downloads it and returns its URI to the
 * calling activity. setView must come first: through initData it pulls the playback, property,
 * action, state and file helpers from the current camera, and most other methods use them.
 * initSurface then prepares the surface, and startPreview chooses the stream parameters. In each
 * rendering method, AppInfo.enableRender chooses between the SDK's GL panorama path and the plain
 * CameraStreaming wrapper. takePhoto and comfirm do camera work on background threads and post UI
 * updates back through a Handler made on the calling thread. The touch callbacks turn drags into
 * view rotation and pinches into zoom.
 */
package com.obdedor.yzlcamera.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.evsalor.control.customer.type.ICatchCamMode;
import com.evsalor.pancam.customer.ICatchPancamConfig;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.evsalor.pancam.customer.surface.ICatchSurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLPoint;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchH264StreamParam;
import com.evsalor.reliant.customer.type.ICatchJPEGStreamParam;
import com.evsalor.reliant.customer.type.ICatchStreamParam;
import com.obdedor.utils.FileOpertion.FileOper;
import com.obdedor.utils.FileOpertion.FileTools;
import com.obdedor.utils.RealPathUtil;
import com.obdedor.yzlcamera.DataConvert.StreamInfoConvert;
import com.obdedor.yzlcamera.Function.BaseProrertys;
import com.obdedor.yzlcamera.Function.CameraAction.PhotoCapture;
import com.obdedor.yzlcamera.Function.SDKEvent;
import com.obdedor.yzlcamera.Function.streaming.CameraStreaming;
import com.obdedor.yzlcamera.IYZLCameraPreviewView;
import com.obdedor.yzlcamera.Log.AppLog;
import com.obdedor.yzlcamera.MyCamera.CameraManager;
import com.obdedor.yzlcamera.MyCamera.CameraType;
import com.obdedor.yzlcamera.SdkApi.CameraAction;
import com.obdedor.yzlcamera.SdkApi.CameraProperties;
import com.obdedor.yzlcamera.SdkApi.CameraState;
import com.obdedor.yzlcamera.SdkApi.FileOperation;
import com.obdedor.yzlcamera.SdkApi.PanoramaPreviewPlayback;
import com.obdedor.yzlcamera.data.AppInfo.AppInfo;
import com.obdedor.yzlcamera.data.Mode.TouchMode;
import com.obdedor.yzlcamera.data.entity.StreamInfo;
import com.obdedor.yzlcamera.data.type.Tristate;

import java.io.File;
import java.util.List;

public class CameraPreviewPresenter extends CameraBasePresenter {
    private static final String TAG = "PanoramaPreviewPresenter";
    /**
     * All button, loading and result changes go through this view.
     */
    private IYZLCameraPreviewView previewView;

    private BaseProrertys baseProrertys;

    private PanoramaPreviewPlayback panoramaPreviewPlayback;
    private CameraStreaming cameraStreaming;

    private SDKEvent sdkEvent;

    /**
     * Set only at the end of initSurface. startPreview does nothing while it is false, and
     * destroyPreview clears it, so the surface must be prepared again before the next start.
     */
    private boolean hasInitSurface = false;

    private ICatchSurfaceContext iCatchSurfaceContext;

    /**
     * Application mode number that initPreview maps to an SDK preview mode. 1 maps to still
     * preview, startOrStopCapture sets 2, and the recording and time-lapse states set 4, 5 and 6.
     */
    private int curMode = 1;

    private int curIcatchMode;

    private CameraState cameraState;
    private CameraProperties cameraProperties;
    private FileOperation fileOperation;
    private CameraAction cameraAction;
    private boolean isCapturing;

    /**
     * DRAG after one finger goes down, ZOOM once a second finger is down, NONE after any finger
     * lifts.
     */
    private TouchMode touchMode = TouchMode.NONE;
    private float mPreviousY;
    private float mPreviousX;

    /**
     * 拖动变焦的两指之间的前、后距离
     */
    private float beforeLenght, afterLenght;

    /**
     * Limits for currentZoomRate. zoom passes the reciprocal to locate, so 2.2 gives about 0.455
     * and 0.4 gives 2.5.
     */
    private static final float MAX_ZOOM = 2.2f;

    private static final float MIN_ZOOM = 0.4f;

    /**
     * Written on a worker thread and read later in the Runnable posted back by the same task.
     */
    private boolean captureSuccess = false;
    private boolean downloadSuccess = false;

    /**
     * Starts at the upper limit, so an outward pinch does nothing until an inward pinch has
     * lowered the rate.
     */
    private float currentZoomRate = MAX_ZOOM;

    /**
     * For message 1, msg.obj is put in the OK result as "uri". The capture buttons are restored
     * and the activity is finished.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                Intent intent = new Intent();
                intent.putExtra("uri", msg.obj.toString());

                previewView.setOkResult(intent);
                previewView.dismissLoading();

                previewView.setTakePhotoBtnVisibility(View.VISIBLE);
                previewView.setBackBtnVisibility(View.VISIBLE);
                previewView.setConfirmBtnVisibility(View.GONE);
                previewView.setCancelBtnVisibility(View.GONE);

                previewView.finishActivity();
            }
        }
    };

    public CameraPreviewPresenter(Activity activity) {
        super(activity);
    }

    public void setView(IYZLCameraPreviewView previewView) {
        this.previewView = previewView;
        // initData runs after the view is stored. Until then the camera helpers used by the other
        // methods are unset.
        initCfg();
        initData();
    }

    /**
     * Needs setView first, because initData creates both the playback and the streaming wrapper.
     */
    public void initRender(){

        if(AppInfo.enableRender) {

            panoramaPreviewPlayback.enableGLRender();

        } else {

            cameraStreaming.disnableRender();
        }
    }

    public void initSurface(SurfaceHolder surfaceHolder) {
        // Cleared first, so an early return or an exception leaves startPreview blocked.
        hasInitSurface = false;

        AppLog.i(TAG, "begin initSurface");
        if(panoramaPreviewPlayback == null){
            return;
        }
        if(AppInfo.enableRender) {

            // The surface is registered under id 1, the same id removeSurface uses in
            // destroyPreview.
            panoramaPreviewPlayback.init(1);
            iCatchSurfaceContext = new ICatchSurfaceContext(surfaceHolder.getSurface());
            panoramaPreviewPlayback.setSurface(1, iCatchSurfaceContext);

        } else {

            int width = previewView.getSurfaceViewWidth();
            int height = previewView.getSurfaceViewHeight();

            AppLog.i(TAG, "SurfaceViewWidth="+width+" SurfaceViewHeight="+height);

            // A view that has not been laid out yet can report zero size. The portrait 1080x1920
            // fallback keeps the stream's view size positive.
            if (width <= 0 || height <= 0) {
                width = 1080;
                height = 1920;
            }

            cameraStreaming.setSurface(surfaceHolder);
            cameraStreaming.setViewParam(width, height);
        }

        hasInitSurface = true;
        AppLog.i(TAG, "end initSurface");
    }

    public void startPreview() {

        AppLog.d(TAG, "start startPreview hasInitSurface=" + hasInitSurface);
        boolean isSupportPreview = cameraProperties.isSupportPreview();
        AppLog.d(TAG, "start startPreview isSupportPreview=" + isSupportPreview);

        if (!isSupportPreview) {

            return;
        }

        if (!hasInitSurface) {

            return;
        }
        if(panoramaPreviewPlayback == null) {

            AppLog.d(TAG, "null point");
            return;
        }

        if(AppInfo.enableDumpVideo) {

            // Raw transport-stream dumps go to a folder on external storage. A failure to turn
            // dumping on is printed, and the preview starts anyway.
            String fileDir = Environment.getExternalStorageDirectory().toString()+"/360CamResoure/Raw/";

            FileOper.createDirectory(fileDir);

            try {

                ICatchPancamConfig.getInstance().enableDumpTransportStream(true,fileDir);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StreamInfo streamInfo = null;

        // USB cameras skip the stream query and so use the default parameters.
        if(curCamera.getCameraType() != CameraType.USB_CAMERA) {

            String streamUrl = cameraProperties.getCurrentStreamInfo();

            AppLog.d(TAG, " start startStreamAndPreview streamUrl=[" + streamUrl + "]");

            if (streamUrl != null) {

                streamInfo = StreamInfoConvert.convertToStreamInfoBean(streamUrl);
            }
        }

        ICatchStreamParam streamParam;

        // Without stream info, or with a codec other than MJPG or H264, the stream is H264 at
        // 1920x960 and 30 fps. Otherwise the parsed width, height, fps and bitrate are passed
        // through unchanged.
        if(streamInfo == null) { //默认 1920x960 30Fps

            streamParam = new ICatchH264StreamParam(1920 , 960, 30);

        } else {

            if(streamInfo.mediaCodecType.equals("MJPG")) {

                streamParam = new ICatchJPEGStreamParam(streamInfo.width, streamInfo.height,
                        streamInfo.fps, streamInfo.bitrate);

            } else if(streamInfo.mediaCodecType.equals("H264")) {

                streamParam = new ICatchH264StreamParam(streamInfo.width, streamInfo.height,
                        streamInfo.fps, streamInfo.bitrate);

            } else { //默认 1920x960 30Fps

                streamParam = new ICatchH264StreamParam(1920 , 960, 30);
            }
        }

        Tristate state ;

        if(AppInfo.enableRender) {

            // Audio is requested unless AppInfo.disableAudio is set.
            state = panoramaPreviewPlayback.start(streamParam, !AppInfo.disableAudio);

        } else {

            state = cameraStreaming.start(streamParam, !AppInfo.disableAudio);
        }

        // isStreamReady is kept on the shared camera object. destroyPreview stops the stream only
        // when it is true.
        if(state == Tristate.NORMAL) {

            curCamera.isStreamReady = true;

        } else {

            curCamera.isStreamReady = false;
        }
    }


    /**
     * Works only in the GL path, because iCatchSurfaceContext is created only there. The viewport
     * covers the whole width by height area from the origin.
     */
    public void setDrawingArea(int width, int height) {

        if(panoramaPreviewPlayback == null){
            return;
        }
        if(iCatchSurfaceContext == null) {
            return;
        }
        AppLog.d(TAG, "start setDrawingArea width=" + width + " height=" + height);

        try {
            iCatchSurfaceContext.setViewPort(0, 0, width, height);
        }catch (IchGLSurfaceNotSetException e){
            e.printStackTrace();
        }

        AppLog.d(TAG, "end setDrawingArea");
    }

    public void destroyPreview(){

        if(AppInfo.enableDumpVideo) {

            ICatchPancamConfig.getInstance().disableDumpTransportStream(true);
        }


        // Cleared before teardown, so startPreview stays blocked until initSurface runs again.
        hasInitSurface = false;

        if(AppInfo.enableRender) {

            // If the stream never started, the playback is neither stopped nor released here.
            if (panoramaPreviewPlayback != null && curCamera.isStreamReady) {

                if(iCatchSurfaceContext != null) {

                    AppLog.d(TAG, "destroyPreview.....");
                    // The surface is detached before stop and release.
                    panoramaPreviewPlayback.removeSurface(1, iCatchSurfaceContext);
                }
                panoramaPreviewPlayback.stop();
                panoramaPreviewPlayback.release();
                curCamera.isStreamReady = false;
            }

        } else {

            if (curCamera.isStreamReady) {

                // The flag is cleared before stop, so a second call does not stop the stream
                // again.
                curCamera.isStreamReady = false;

                cameraStreaming.stop();
            }
        }
    }

    /**
     * Stops only the camera's playback. Surface state and isStreamReady are left alone, so
     * startPreview can restart on the same surface.
     */
    public void stopPreview() {
        curCamera.getPanoramaPreviewPlayback().stop();
    }
    public void initPreview(){

        // The camera's own recording and time-lapse states are checked before curMode. Otherwise
        // curMode maps as follows: 0 becomes 3 (video), 3 stays video, 7 is time-lapse video, 8 is
        // time-lapse still, 1 is still, and anything else, such as 2 after a capture, is reset to
        // 3 (video).
        if(cameraState.isMovieRecording()) {

            AppLog.i(TAG, "camera is recording...");
            curMode = 4;

            curIcatchMode = ICatchCamMode.ICH_MODE_VIDEO_PREVIEW;

        } else if(cameraState.isTimeLapseVideoOn()) {

            AppLog.i(TAG, "camera is TimeLapseVideoOn...");
            // timeLapsePreviewMode is 1 for time-lapse video and 0 for time-lapse still.
            curCamera.timeLapsePreviewMode = 1;
            curMode = 5;

            curIcatchMode = ICatchCamMode.ICH_MODE_TIMELAPSE_VIDEO_PREVIEW;

        } else if(cameraState.isTimeLapseStillOn()){

            AppLog.i(TAG, "camera is TimeLapseStillOn...");
            curCamera.timeLapsePreviewMode = 0;
            curMode = 6;

            curIcatchMode = ICatchCamMode.ICH_MODE_TIMELAPSE_STILL_PREVIEW;

        }  else if(curMode == 0) {

            curMode = 3;
            curIcatchMode = ICatchCamMode.ICH_MODE_VIDEO_PREVIEW;

        } else if(curMode == 3) {

            AppLog.i(TAG, "initPreview curMode == PreviewMode.APP_STATE_VIDEO_PREVIEW");
            curIcatchMode = ICatchCamMode.ICH_MODE_VIDEO_PREVIEW;

        } else if(curMode == 7) {

            AppLog.i(TAG, "initPreview curMode == PreviewMode.APP_STATE_TIMELAPSE_PREVIEW_VIDEO");
            curCamera.timeLapsePreviewMode = 1;
            curIcatchMode = ICatchCamMode.ICH_MODE_TIMELAPSE_VIDEO_PREVIEW;

        } else if(curMode == 8) {

            AppLog.i(TAG, "initPreview curMode == PreviewMode.APP_STATE_TIMELAPSE_PREVIEW_STILL");
            curCamera.timeLapsePreviewMode = 0;
            curIcatchMode = ICatchCamMode.ICH_MODE_TIMELAPSE_STILL_PREVIEW;

        } else if(curMode == 1) {

            AppLog.i(TAG, "initPreview curMode == ICH_STILL_PREVIEW_MODE");

            curIcatchMode = ICatchCamMode.ICH_MODE_STILL_PREVIEW;

        } else {

            curMode = 3;
            curIcatchMode = ICatchCamMode.ICH_MODE_VIDEO_PREVIEW;

        }

        cameraAction.changePreviewMode(curIcatchMode);
    }


    public void startOrStopCapture() {

        // Returns silently when there is no SD card or no room left for an image. Otherwise it
        // sets mode 2 and captures.
        if(!cameraProperties.isSDCardExist()){
            return ;
        }
        if(cameraProperties.getRemainImageNum()< 1){

            return ;
        }
        curMode = 2;

        startPhotoCapture();
    }

    private void startPhotoCapture() {

        PhotoCapture photoCapture = new PhotoCapture();

        // With the capture-delay property, stopping the preview is left to PhotoCapture's stop
        // callback. Without it, the preview is stopped at once, and capturePhoto runs 500 ms later
        // on the calling thread's looper.
        if(cameraProperties.hasFuction(CameraProperties.PROP_CAPTURE_DELAY_MODE)) {

            photoCapture.addOnStopPreviewListener(new PhotoCapture.OnStopPreviewListener() {
                @Override
                public void onStop() {
                    // The preview is stopped only when the camera lacks property 55044.
                    if(!cameraProperties.hasFuction(55044)){

                        stopPreview();
                    }
                }
            });
            photoCapture.startCapture();

        } else {

            if(!cameraProperties.hasFuction(55044)){

                stopPreview();
            }

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (!cameraAction.capturePhoto()) {

                        // Only a failed capture returns the mode to 1. After success, curMode
                        // stays 2.
                        curMode = 1;
                    }
                }
            }, 500);
        }

    }


    public void takePhoto() {

        try {

            isCapturing = true;

            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // looper thread, such as the UI thread. The posted result then runs there.
            final Handler handler = new Handler();

            previewView.showLoading("拍照中...", true, false, false, true);

            previewView.setTakePhotoBtnEnabled(false);
            previewView.setBackBtnEnabled(false);

            // The preview is stopped before the storage checks. A failed check ends the activity
            // with an error result instead of restarting the preview.
            stopPreview();

            if (!cameraProperties.isSDCardExist()) {

                finishByError( "请插入SD卡");
                return;
            }
            if (cameraProperties.getRemainImageNum() < 1) {

                finishByError("相机存储空间已满");
                return;
            }

            // The blocking capture runs off the UI thread. Its result is handed back through
            // captureSuccess and the posted Runnable.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    captureSuccess = false;
                    try {

                        captureSuccess = curCamera.getCameraAction().capturePhoto();

                    } catch (Throwable e) {
                        Log.i("", "", e);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            previewView.setTakePhotoBtnEnabled(true);
                            previewView.setBackBtnEnabled(true);
                            previewView.dismissLoading();

                            // On success, Take and Back are swapped for Confirm and Cancel. In
                            // every case the preview is restarted afterwards.
                            if (captureSuccess) {

                                previewView.setConfirmBtnVisibility(View.VISIBLE);
                                previewView.setCancelBtnVisibility(View.VISIBLE);
                                previewView.setTakePhotoBtnVisibility(View.GONE);
                                previewView.setBackBtnVisibility(View.GONE);

                                isCapturing = false;

                            }

                            try {

                                // A failure to restart the preview ends the screen with an error
                                // result.
                                startPreview();

                            } catch (Throwable e) {

                                finishByError( "拍摄照片失败");
                            }
                        }
                    });
                }
            }).start();

        } catch (Throwable e) {

            finishByError( "拍摄照片失败");
        }
    }

    /**
     * Puts the message under "msg" as the error result, then finishes the activity.
     */
    private void finishByError(String errMsg){

        Intent intent = new Intent();
        intent.putExtra("msg", errMsg);

        previewView.setErrorResult(intent);

        previewView.finishActivity();
    }


    /**
     * Restarts the preview after a photo is rejected. Button visibility is not changed here.
     */
    public void cancel() {

        try {
            startPreview();
        } catch (Throwable e) {
            finishByError( "拍照失败");

        }
    }

    public void comfirm() {

        try {
            // As in takePhoto, the Handler belongs to the calling thread and receives the UI reset
            // after the download.
            final Handler handler = new Handler();
            stopPreview();
            previewView.showLoading("下载中...", true, false, false, true);
            previewView.setConfirmBtnEnabled(false);
            previewView.setCancelBtnEnabled(false);

            new Thread(new Runnable() {

                @Override
                public void run() {

                    downloadSuccess = false;
                    try {

                        // Only the first entry returned by getFileList(1) is downloaded.
                        List<ICatchFile> fileList = curCamera.getFileOperation().getFileList(1);

                        if (fileList.size() > 0) {

                            ICatchFile iCatchFile = fileList.get(0);
                            // The file is saved in the app's external cache. chooseUniqueFilename
                            // picks a name that does not clash with an existing file.
                            String path = FileTools.chooseUniqueFilename(activity.getApplicationContext().getExternalCacheDir() + "/" + iCatchFile.getFileName());
                            curCamera.getFileOperation().downloadFile(iCatchFile, path);

                            File file = new File(path);

                            Uri uri = RealPathUtil.compatUriFromFile(activity, file);
                            long fileSize = iCatchFile.getFileSize();
                            // The OK result carries "uri" (a URI for the file from RealPathUtil),
                            // "fileSize" as reported by the camera, and "path" (the local path).
                            Intent intent = new Intent();
                            intent.putExtra("uri", uri.toString());
                            intent.putExtra("fileSize", fileSize);
                            intent.putExtra("path", path);

                            previewView.setOkResult(intent);

                            downloadSuccess = true;
                        }
                    } catch (Throwable e) {

                        Log.i("", "", e);

                        // A failed download ends the screen with an error result. The posted UI
                        // reset still runs after it.
                        finishByError("下载照片失败");
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            previewView.setConfirmBtnEnabled(true);
                            previewView.setCancelBtnEnabled(true);

                            previewView.setTakePhotoBtnVisibility(View.VISIBLE);
                            previewView.setBackBtnVisibility(View.VISIBLE);
                            previewView.setConfirmBtnVisibility(View.GONE);
                            previewView.setCancelBtnVisibility(View.GONE);

                            previewView.dismissLoading();

                            try {

                                // On success the activity finishes. An empty file list leaves
                                // downloadSuccess false, so the preview restarts instead.
                                if(downloadSuccess) {

                                    previewView.finishActivity();

                                } else {

                                    startPreview();
                                }

                            } catch (Throwable e) {
                                Log.i("", "", e);

                                finishByError( "下载照片失败");

                            }
                        }
                    });
                }
            }).start();

        } catch (Throwable e) {
            finishByError( "下载照片失败");

        }
    }

    public void initData(){

        // The current camera is read again from the manager instead of using the copy taken at
        // construction.
        curCamera = CameraManager.getInstance().getCurCamera();
        panoramaPreviewPlayback = curCamera.getPanoramaPreviewPlayback();
        // The streaming wrapper is built over the same playback object, so both render paths share
        // it.
        cameraStreaming = new CameraStreaming(panoramaPreviewPlayback);
        cameraProperties = curCamera.getCameraProperties();
        cameraAction = curCamera.getCameraAction();
        cameraState = curCamera.getCameraState();
        fileOperation = curCamera.getFileOperation();
        baseProrertys = curCamera.getBaseProrertys();

        // Capture delay mode 1 is set only when the camera reports that property.
        if (cameraProperties.hasFuction(CameraProperties.PROP_CAPTURE_DELAY_MODE)) {

            cameraProperties.setCaptureDelayMode(1);
        }
    }

    public void onSufaceViewTouchDown(MotionEvent event) {

        touchMode = TouchMode.DRAG;

        // The touch-down point is the starting point for the first drag rotation. The pinch
        // distances are reset.
        mPreviousY = event.getY();
        mPreviousX = event.getX();

        beforeLenght = 0;
        afterLenght = 0;
    }

    public void onSufaceViewPointerDown(MotionEvent event) {


        // Only a second finger switches to zoom. Its spread becomes the baseline that later moves
        // are compared against.
        if (event.getPointerCount() == 2) {

            touchMode = TouchMode.ZOOM;

            beforeLenght = getDistance(event);

        }
    }

    public void onSufaceViewTouchMove(MotionEvent event) {

        if(touchMode == TouchMode.DRAG) {

            //++++++++++ 预览角度控制 ++++++++++
            rotateB(event, mPreviousX, mPreviousY);
            // The previous point moves forward after each rotation, so each move rotates only by
            // the change since the last event.
            mPreviousY = event.getY();
            mPreviousX = event.getX();
            //++++++++++ 预览角度控制 ++++++++++E

        } else if(touchMode == TouchMode.ZOOM) {

            afterLenght = getDistance(event);// 获取两点的距离

            float gapLenght = afterLenght - beforeLenght;// 变化的长度

            // Changes of 5 pixels or less keep the old baseline, so slow pinches add up until they
            // pass the threshold. For example, a baseline of 200 and a spread of 220 give a
            // scaleRate of 1.1.
            if(Math.abs(gapLenght) > 5f) {

                float scaleRate = afterLenght / beforeLenght;// 求的缩放的比率
                setScale(scaleRate);
                beforeLenght = afterLenght;

            }
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1. getX(1) and getY(1) need a second pointer
     * to be down.
     */
    float getDistance(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);// 得到x轴的移动距离

        float y = event.getY(0) - event.getY(1);// 得到y轴的移动距离

        return (float)StrictMath.sqrt(x * x + y * y);// 得到两点间的距离

    }

    /**
     * 控制变焦
     */
    void setScale(final float scaleRate) {

        // Clamps the product to the limits. For example, 2.0 × 1.2 = 2.4 is clamped to 2.2, and
        // 0.5 × 0.7 = 0.35 is raised to 0.4. A scaleRate of exactly 1 changes nothing.
        if (currentZoomRate >= MAX_ZOOM && scaleRate > 1) {
            return;
        }

        if (currentZoomRate <= MIN_ZOOM && scaleRate < 1) {
            return;
        }

        float resultZoomRate = currentZoomRate * scaleRate;
        if (scaleRate > 1) {
            if (resultZoomRate <= MAX_ZOOM) {

                currentZoomRate = currentZoomRate * scaleRate;
                zoom(currentZoomRate);

            } else {

                currentZoomRate = MAX_ZOOM;
                zoom(MAX_ZOOM);
            }
        } else if (scaleRate < 1) {
            if (resultZoomRate >= MIN_ZOOM) {

                currentZoomRate = currentZoomRate * scaleRate;
                zoom(currentZoomRate);

            } else {

                currentZoomRate = MIN_ZOOM;
                zoom(MIN_ZOOM);
            }

        }

    }

    private void zoom(float rate){
        // A larger zoom rate gives a smaller locate distance. For example, 2.0 becomes 0.5.
        float currentZoomRateRev = 1f / rate;
        locate(currentZoomRateRev);
    }

    public void onSufaceViewTouchUp() {
        // Lifting a finger ends any gesture. A finger still down does not drag again until the
        // next touch-down.
        touchMode = TouchMode.NONE;

    }

    public void onSufaceViewTouchPointerUp() {
        // A pinch is not turned back into a drag by the finger that remains.
        touchMode = TouchMode.NONE;
    }

    /**
     * 调用 SDK 提供的接口，对播放视图进行旋转
     */
    private void rotate(float speedX, float speedY, float speedZ, long timestamp) {
        // The playback gets the current display rotation along with the three speeds and the
        // timestamp.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        panoramaPreviewPlayback.rotate(rotation, speedX, speedY, speedZ, timestamp);
    }

    public void showZoomView() {

        // 54791: 镜头偏移能力
        if (curMode != 2 && curMode != 6 && curMode != 5
                && cameraProperties.hasFuction(54791)
                && 1 != cameraProperties.getCurrentDateStamp()) {
        }
    }

    public void locate(final float distance) {

        panoramaPreviewPlayback.locate(distance);

    }
    public void rotateB(MotionEvent e,
                        float beforeX,
                        float beforeY) {

        // Both the previous and the current touch positions go to the playback's point-based
        // rotate.
        ICatchGLPoint prevPoint = new ICatchGLPoint(beforeX,beforeY);
        ICatchGLPoint currentPoint = new ICatchGLPoint(e.getX(), e.getY());
        panoramaPreviewPlayback.rotate(prevPoint, currentPoint);
    }

    public void changeCameraMode(final int previewMode, final int ichVideoPreviewMode){
    }
}
