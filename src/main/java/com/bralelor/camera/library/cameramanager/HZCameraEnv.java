/*
 * Prepares the native photo-processing environment and decides, per camera key, whether that
 * environment must be initialised again. setup loads the native libraries, keeps a weak
 * application context and passes the device memory size to HZPhotoProcessor; most later methods
 * read that context and skip their work when it is missing. For each camera key,
 * CameraVersionStore keeps the latest calibration table version seen from the camera and the
 * version the processor was last set up with. switchToCamera records the latest version, then
 * checkCameraReady compares the two to report success or a need to initialise. initCamera starts
 * the processor setup, whose callbacks this class forwards to a delegate.
 */
package com.bralelor.camera.library.cameramanager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.connection.HotspotValidator;
import com.bralelor.camera.library.info.ClientVersionInfo;
import com.bralelor.camera.library.loader.DefaultCameraInfoLoader;
import com.bralelor.camera.library.storage.CameraVersionStore;
import com.hznovi.camera.basic.helper.tools.HZFileTool;
import com.hznovi.camera.photoprocessor.HZPhotoProcessor;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 相机环境
 * 通过相机环境可以预先初始化处理器的环境。
 * 此环境管理器的主要功能有：
 * 		1. 提前获取相机参数和设置相机的处理环境
 * 		2. 切换相机环境
 */
public class HZCameraEnv implements HZPhotoProcessor.IProcessorDelegate {
    private static HZCameraEnv instance;
    /**
     * Held weakly so the environment does not keep the context alive; it stays null until setup
     * runs.
     */
    private static WeakReference<Context> appContext;

    /**
     * Holds the delegate for one setup run; the terminal callbacks clear it, so later processor
     * events are not forwarded.
     */
    private IInitProgressDelegate initDelegate;

    private HZCameraEnv() {
    }

    // 保存相机最新的镜头矫正表版本号，空值不保存
    private static void storeCameraValue(String cameraKey, String value) {
        Context context = appContext != null ? appContext.get() : null;
        if (context != null) {
            // Empty values are skipped, so a failed version query that passes "" leaves the
            // previously stored latest version in place.
            if (!TextUtils.isEmpty(value)) {
                CameraVersionStore.getInstance(context).putLatestVersion(cameraKey, value);
            }
        }
    }

    public static boolean deleteCamera(String cameraKey) {
        Context context = appContext != null ? appContext.get() : null;
        if (context != null) {
            // With the processed version cleared, the next checkCameraReady for a valid key
            // reports that initialisation is needed, with isUpdate false.
            CameraVersionStore.getInstance(context).putProcessedVersion(cameraKey, "");
            String appDataPath = getAppDataPath();
            HZPhotoProcessor.sharedProcessor();
            HZPhotoProcessor.removeProcessorEnv(appDataPath, cameraKey);

            return true;
        } else {
            // Without a context from setup nothing is cleared and the caller gets false.
            return false;
        }
    }

    public interface IInitProgressDelegate {
        void onInitStart();

        void onInitProgress(int progress);

        void onInitSucceed();

        void onInitFailed(int errCode);
    }

    public static void setup(Context context) {

        Log.w("HZCameraEnv", "============> HZCameraSDK version: " + version());

        if (context != null) {
            // The application context is stored rather than the passed one, so the weak reference
            // points at the process-wide context.
            appContext = new WeakReference<>(context.getApplicationContext());

            // 加载库
            System.loadLibrary("HZCamera");

            // 加载库
            System.loadLibrary("HZ_StitchVR_CORE");


            // The reported SDK version is the version string prefixed with A_, giving A_2.4.0_66.
            ClientVersionInfo.getInstance().setSdkVersion(String.format("A_%s", version()));

            // 初始化相机状态监听
            HZCameraStateObserver.sharedObserver();

            // 设置内存
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            // totalMem is in bytes; it is handed over in gigabytes, truncated to two decimals by
            // bytesToGigabytes.
            HZPhotoProcessor.setTotalAvailableMemSize(bytesToGigabytes(info.totalMem));

        } else {
            // A null context fails at once, before any library is loaded.
            throw new RuntimeException("Setup camera needs a context, but receive null input.");
        }
    }

    /**
     * 获取全局可共享的（单例）相机环境
     *
     * @return HZCameraEnv
     */
    public static HZCameraEnv sharedEnv() {
        synchronized (HZCameraEnv.class) {
            if (instance == null) {
                instance = new HZCameraEnv();
            }
            return instance;
        }
    }

    /**
     * 获取SDK的当前版本号
     *
     * @return 版本号
     */
    public static String version() {
        return String.format("%s_%s", "2.4.0", "66");
    }

    public void bindCameraNetwork(HZCameraNetwork.HZICameraBindNetworkCallback callback) {
        Context context = appContext != null ? appContext.get() : null;
        // Without a context from setup the bind request is dropped and the callback is never
        // called.
        if (context != null) {
            HZCameraNetwork.NetworkBinder.getInstance(context).bindNetwork(callback);
        }
    }

    public void unbindCameraNetwork(HZCameraNetwork.HZICameraUnbindNetworkCallback callback) {
        Context context = appContext != null ? appContext.get() : null;
        if (context != null) {
            HZCameraNetwork.NetworkBinder.getInstance(context).unbindNetwork(callback);
        }
    }

    public void initCamera(IInitProgressDelegate delegate) {
        float availableGigabytes = 0;
        // The reference is read without a null check, so setup must have run before initCamera.
        Context context = appContext.get();
        if (context != null) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            // Free space is block size times available blocks. For example, 4096-byte blocks ×
            // 500,000 gives 2,048,000,000 bytes, or 2.04 GB.
            availableGigabytes = bytesToGigabytes(blockSize * availableBlocks);
        }
        // 可用存储空间需大于1GB
        if (availableGigabytes > 1) {
            // The delegate is stored before setupProcessor so the start, progress and result
            // callbacks delivered to this object can be forwarded.
            this.setInitProgressDelegate(delegate);
            HZPhotoProcessor processor = HZPhotoProcessor.sharedProcessor();

            String deviceId = processor.deviceId();
            CameraVersionStore sp = CameraVersionStore.getInstance(context);

            // The latest calibration version stored for the processor's device id seeds the setup;
            // it may be empty if none was recorded.
            String cameraValue = sp.getLatestVersion(deviceId);
            processor.setCameraInfoLoader(new DefaultCameraInfoLoader());
            processor.setupProcessor(cameraValue, this);
        } else {
            if (delegate != null) {
                // Reached when free space is 1.00 GB or less, and also when no context exists,
                // since the size then stays 0.
                delegate.onInitFailed(HZILocalErrorCode.kRomSpaceNotEnough);
            }
        }
    }

    @Override
    public void onProcessorSetupAlreadyStart(String devId) {
        if (this.initDelegate != null) {
            // A setup is already under way, so this request is reported as failed with code 3008
            // and its delegate is dropped.
            this.initDelegate.onInitFailed(3008);
        }
        this.initDelegate = null;
    }

    @Override
    public void onProcessorSetupFailed(String devId, int errCode) {
        if (this.initDelegate != null) {
            this.initDelegate.onInitFailed(errCode);
        }
        // Clearing after a terminal callback means each delegate hears at most one success or
        // failure.
        this.initDelegate = null;
    }

    @Override
    public void onProcessorSetupProgress(String devId, int percentage) {
        if (this.initDelegate != null) {
            this.initDelegate.onInitProgress(percentage);
        }
    }

    @Override
    public void onProcessorSetupStart(String devId) {
        if (this.initDelegate != null) {
            this.initDelegate.onInitStart();
        }
    }

    @Override
    public void onProcessorSetupSucceed(String devId, String version) {
        Context context = appContext != null ? appContext.get() : null;
        if (context != null) {
            CameraVersionStore sp = CameraVersionStore.getInstance(context);
            // The version the setup finished with becomes the processed version that
            // checkCameraReady later compares with the latest one.
            sp.putProcessedVersion(devId, version);
        }
        if (this.initDelegate != null) {
            this.initDelegate.onInitSucceed();
        }
        this.initDelegate = null;
    }

    // ========================= Public function ================================= //
    public void setAppVersionStr(String appVersionStr) {
        ClientVersionInfo.getInstance().setAppVersion(appVersionStr);
    }

    public void setInitProgressDelegate(IInitProgressDelegate delegate) {
        this.initDelegate = delegate;
    }

    public interface ISwitchCameraDelegate {
        void onSwitchToCameraSucceed(String cameraKey);

        void onSwitchToCameraFailed(String cameraKey);

        void onNeedInitCamera(String cameraKey, boolean isUpdate);
    }

    /**
     * 切换处理器环境
     *
     * @param devId    设备ID
     * @param delegate 回调
     */
    public void switchToCamera(String devId, ISwitchCameraDelegate delegate) {
        // Purple edge removal is off unless the three-argument form is used.
        this.switchToCamera(devId, delegate, false);
    }

    public void switchToCamera(String cameraKey, ISwitchCameraDelegate delegate, boolean removePurpleEdge) {
        // 参数判断
        if (TextUtils.isEmpty(cameraKey)) {
            if (delegate != null) {
                // An empty key fails at once, without switching the processor.
                delegate.onSwitchToCameraFailed(cameraKey);
            }
            return;
        }

        // 切换到这个设备
        String dataPath = getAppDataPath();
        // The processor is switched before the readiness check, whatever that check later reports.
        HZPhotoProcessor processor = HZPhotoProcessor.switchToDevice(dataPath, cameraKey);
        processor.needRemovePurpleEdge(removePurpleEdge);

        // 获取当前最新的镜头矫正表版本号
        String version = HZCameraConfigure.sharedConfigure().getCalibrationTableVersion();
        // A version cached from the connected camera is stored first so the check compares against
        // it. Otherwise the camera is queried, and the listener runs the same store-and-check
        // steps.
        if (!TextUtils.isEmpty(version)) {
            storeCameraValue(cameraKey, version);
            HZCameraEnv.checkCameraReady(cameraKey, delegate);

        } else {

            // 之前没有得到版本信息，在这里再查询一次
            HZCameraConfigure.sharedConfigure().updateCalibrationTableVersion(new CalibrationTableListener(this,cameraKey,delegate));
        }
    }

    /**
     * Carries the key and delegate across the asynchronous version query.
     */
    private static class CalibrationTableListener implements HZCameraConfigure.ICalibrationTableInfoUpdated {
        private WeakReference<HZCameraEnv> ownerRef;
        private ISwitchCameraDelegate delegate;
        private String cameraKey;

        CalibrationTableListener(HZCameraEnv owner, String cameraKey, ISwitchCameraDelegate delegate) {
            this.ownerRef = new WeakReference(owner);
            this.cameraKey = cameraKey;
            this.delegate = delegate;
        }

        @Override
        public void onCaliTableVersionReceived(String caliTableVersion) {
            HZCameraEnv.storeCameraValue(this.cameraKey, caliTableVersion);
            HZCameraEnv.checkCameraReady(this.cameraKey, this.delegate);
        }

        @Override
        public void onUpdateCaliTableVersionFailed() {
            // Storing "" writes nothing, so the check falls back to whatever latest version was
            // stored before.
            HZCameraEnv.storeCameraValue(this.cameraKey, "");
            HZCameraEnv.checkCameraReady(this.cameraKey, this.delegate);
        }
    }

    private static String getAppDataPath() {
        Context context = appContext != null ? appContext.get() : null;
        if (context != null) {
            File appDataDir = HZFileTool.getAppDataDirectory(context);
            return appDataDir.getAbsolutePath();
        }
        // Without a context the path is null, and callers pass it on to HZPhotoProcessor
        // unchanged.
        return null;
    }

    private static boolean isValidCamera(String cameraKey) {
        if (TextUtils.isEmpty(cameraKey)) {
            return false;
        }

        HotspotValidator hotspotValidator = HotspotValidator.getInstance();
        return hotspotValidator.isValidHotspot(cameraKey);
    }

    // 检查相机的处理环境：未初始化或版本已更新时需要初始化，否则切换成功
    private static void checkCameraReady(String cameraKey, ISwitchCameraDelegate delegate) {
        // With no context or an invalid key, isMissing and isUpdated both stay false, so the
        // delegate is told the switch succeeded.
        boolean isMissing = false;
        Context context = appContext != null ? appContext.get() : null;
        if (context != null) {
            if (isValidCamera(cameraKey)) {
                CameraVersionStore sp = CameraVersionStore.getInstance(context);
                String value = sp.getProcessedVersion(cameraKey);
                // An empty processed version means the processor was never set up for this key (or
                // was deleted), which gives onNeedInitCamera(key, false).
                isMissing = TextUtils.isEmpty(value);
            }
        }
        if (isMissing) {
            if (delegate != null) {
                delegate.onNeedInitCamera(cameraKey, false);
            }
        } else {

            boolean isUpdated = false;
            Context currentContext = appContext != null ? appContext.get() : null;
            if (currentContext != null) {
                if (isValidCamera(cameraKey)) {
                    CameraVersionStore sp = CameraVersionStore.getInstance(currentContext);
                    String keyCacheValue = sp.getProcessedVersion(cameraKey);
                    String version = sp.getLatestVersion(cameraKey);
                    // For example, processed "v3" and latest "v4" give isUpdated true and
                    // onNeedInitCamera(key, true); equal strings give onSwitchToCameraSucceed.
                    isUpdated = !keyCacheValue.equals(version);
                }
            }
            if (isUpdated) {
                if (delegate != null) {
                    delegate.onNeedInitCamera(cameraKey, true);
                }
            } else {
                if (delegate != null) {
                    delegate.onSwitchToCameraSucceed(cameraKey);
                }
            }
        }
    }

    // 字节数换算为GB，保留两位小数（截断）
    private static float bytesToGigabytes(long bytes) {
        // Uses decimal gigabytes (1E09) and truncates, so 2,345,678,901 bytes becomes 234.5678901,
        // then 234, then 2.34.
        int roundNum = (int) (bytes / 1E09 * 100.0);
        return roundNum / 100.0f;
    }
}
