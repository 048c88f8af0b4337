package com.hznovi.camera.photoprocessor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the camera vendor's native stitching engine. Each camera has a folder of its own
 * under the app's data path; setting up fetches the camera's calibration table into it through the
 * camera info loader. "Stitching" lays a photo's shots (0.jpg, 1.jpg, ... in its folder) side by
 * side in one JPEG, with no lens correction.
 */
public class HZPhotoProcessor {
    public static final int ERROR_NO_LOADER = 3001;
    public static final int ERROR_CALIBRATION_EMPTY = 3002;
    public static final int ERROR_DECODE = 3101;
    public static final int ERROR_WRITE = 3102;

    public interface IProcessorDelegate {
        void onProcessorSetupAlreadyStart(String devId);

        void onProcessorSetupFailed(String devId, int errCode);

        void onProcessorSetupProgress(String devId, int percentage);

        void onProcessorSetupStart(String devId);

        void onProcessorSetupSucceed(String devId, String version);
    }

    public interface IProcessorStitchPhotoResult {
        void onStitchProgress(int progress);

        void onStitchFailed(int errorCode);

        void onStitchSucceed(String path);
    }

    /**
     * Fetches a camera's calibration table of the given version into a folder.
     */
    public interface ICameraInfoLoader {
        void loadCalibrationTable(String saveDir, String version, ILoadResult result);
    }

    public interface ILoadResult {
        void onLoaded(String path);

        void onLoadFailed(int errorCode);
    }

    private static HZPhotoProcessor current;
    private static float totalAvailableMemSize;

    private final String envDir;
    private final String deviceId;
    private ICameraInfoLoader loader;
    private boolean removePurpleEdge;
    private boolean settingUp;

    private HZPhotoProcessor(String dataPath, String deviceId) {
        this.envDir = dataPath == null ? null : new File(dataPath, deviceId).getPath();
        this.deviceId = deviceId;
    }

    public static synchronized HZPhotoProcessor sharedProcessor() {
        if (current == null) {
            current = new HZPhotoProcessor(null, "");
        }
        return current;
    }

    public static synchronized HZPhotoProcessor switchToDevice(String dataPath, String key) {
        if (current == null || !key.equals(current.deviceId)) {
            current = new HZPhotoProcessor(dataPath, key);
        }
        return current;
    }

    public static void removeProcessorEnv(String dataPath, String key) {
        if (dataPath != null) {
            deleteTree(new File(dataPath, key));
        }
    }

    public static void setTotalAvailableMemSize(float gigabytes) {
        totalAvailableMemSize = gigabytes;
    }

    public String deviceId() {
        return deviceId;
    }

    public void setCameraInfoLoader(ICameraInfoLoader loader) {
        this.loader = loader;
    }

    public void needRemovePurpleEdge(boolean remove) {
        this.removePurpleEdge = remove;
    }

    public void setupProcessor(final String version, final IProcessorDelegate delegate) {
        synchronized (this) {
            if (settingUp) {
                delegate.onProcessorSetupAlreadyStart(deviceId);
                return;
            }
            settingUp = true;
        }
        delegate.onProcessorSetupStart(deviceId);
        if (loader == null || envDir == null) {
            finishSetup(delegate, ERROR_NO_LOADER, null);
            return;
        }
        delegate.onProcessorSetupProgress(deviceId, 0);
        loader.loadCalibrationTable(envDir, version, new ILoadResult() {
            @Override
            public void onLoaded(String path) {
                if (new File(path).length() == 0) {
                    finishSetup(delegate, ERROR_CALIBRATION_EMPTY, null);
                    return;
                }
                delegate.onProcessorSetupProgress(deviceId, 100);
                finishSetup(delegate, 0, version);
            }

            @Override
            public void onLoadFailed(int errorCode) {
                finishSetup(delegate, errorCode, null);
            }
        });
    }

    private void finishSetup(IProcessorDelegate delegate, int errorCode, String version) {
        synchronized (this) {
            settingUp = false;
        }
        if (version != null) {
            delegate.onProcessorSetupSucceed(deviceId, version);
        } else {
            delegate.onProcessorSetupFailed(deviceId, errorCode);
        }
    }

    /**
     * Joins the shots in dir into "<dir>.jpg" beside it, on a thread of its own. False when dir
     * holds no shots.
     */
    public boolean genPanoramaPhoto(String dir, final IProcessorStitchPhotoResult result) {
        final File folder = new File(dir);
        File[] files = folder.listFiles((d, name) -> name.matches("\\d+\\.jpg"));
        if (files == null || files.length == 0) {
            return false;
        }
        Arrays.sort(files, (a, b) -> Integer.compare(shotNumber(a), shotNumber(b)));
        final List<File> shots = Arrays.asList(files);
        new Thread(() -> stitch(folder, shots, result), "HZStitch").start();
        return true;
    }

    private static void stitch(File folder, List<File> shots, IProcessorStitchPhotoResult result) {
        List<Bitmap> images = new ArrayList<>();
        int width = 0;
        int height = 0;
        for (File shot : shots) {
            Bitmap image = BitmapFactory.decodeFile(shot.getPath());
            if (image == null) {
                result.onStitchFailed(ERROR_DECODE);
                return;
            }
            images.add(image);
            width += image.getWidth();
            height = Math.max(height, image.getHeight());
        }
        Bitmap panorama = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int x = 0;
        for (int i = 0; i < images.size(); i++) {
            Bitmap image = images.get(i);
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            panorama.setPixels(pixels, 0, image.getWidth(), x, 0, image.getWidth(), image.getHeight());
            x += image.getWidth();
            result.onStitchProgress((i + 1) * 100 / (images.size() + 1));
        }
        File out = new File(folder.getParentFile(), folder.getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!panorama.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                result.onStitchFailed(ERROR_WRITE);
                return;
            }
        } catch (IOException e) {
            result.onStitchFailed(ERROR_WRITE);
            return;
        }
        result.onStitchProgress(100);
        result.onStitchSucceed(out.getPath());
    }

    private static int shotNumber(File shot) {
        return Integer.parseInt(shot.getName().substring(0, shot.getName().indexOf('.')));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
