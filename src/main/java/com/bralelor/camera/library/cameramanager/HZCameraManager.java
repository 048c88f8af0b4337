/*
 * Drives photo work on the camera: taking photos, listing, downloading and deleting stored photos,
 * fetching the calibration table and resetting the steering engine. Each public request builds a
 * command object and sends it through the shared DeviceConnector, with a listener that turns
 * replies into calls on the caller's callback. Requests that depend on firmware first fetch
 * firmware info through HZCameraConfigure and hand this manager to a handler. The package-private
 * methods that take an HZFirmwareInfoModel then pick the command variant or photo source from it.
 * Downloads run as a chain in BatchPhotoDownloader, which sends one request at a time and moves on
 * only after a file reply has been handled.
 */
package com.bralelor.camera.library.cameramanager;

import android.text.TextUtils;
import android.util.Log;

import com.bralelor.camera.library.log.LogUtil;
import com.bralelor.camera.library.handler.BaseCommandCallback;
import com.bralelor.camera.library.handler.BaseListCommandCallback;
import com.bralelor.camera.library.handler.CommonResultListener;
import com.bralelor.camera.library.handler.MultiPhotoSource;
import com.bralelor.camera.library.handler.PhotoSources.PhotoSource;
import com.bralelor.camera.library.handler.ResetPositionListener;
import com.bralelor.camera.library.handler.SinglePhotoSource;
import com.bralelor.camera.library.handler.TakePhotoListener;
import com.bralelor.camera.library.command.CalibrationTableCommand;
import com.bralelor.camera.library.command.CommandUtils;
import com.bralelor.camera.library.command.DeleteAllPhotoResCommand;
import com.bralelor.camera.library.command.DeletePhotoResCommand;
import com.bralelor.camera.library.command.PhotoDownloadCommand;
import com.bralelor.camera.library.command.PhotoNameCommand;
import com.bralelor.camera.library.command.SteeringEngineCommand;
import com.bralelor.camera.library.command.TakePhotoCommand;
import com.bralelor.camera.library.device.DeviceConnector;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.Command;
import com.bralelor.camera.library.device.MediaResponse;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.ReplyResponse;
import com.bralelor.camera.library.device.Response;
import com.hznovi.camera.basic.helper.tools.HZFileTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HZCameraManager {

    private HZCameraManager() {

    }

    /**
     * Lazily creates the single instance under a lock on the class, so concurrent first calls
     * still share one manager. The DeviceConnector it uses is fetched once, when that instance is
     * built.
     */
    public static HZCameraManager sharedManager() {

        synchronized (HZCameraManager.class) {
            if (null == instance) {
                instance = new HZCameraManager();
            }
        }

        return instance;
    }

    public interface HZITakePhotoProgressDelegate extends HZICameraCommandResultCallback.IFailureCallback {

        void onTakePhotoStart();

        void onValidateLight(HZCameraSettings.HZSteeringEnginePosition val);

        void onCapture(String photoName, int photoCount, boolean lightSensorValue);

        void onTakePhotoEnd();
    }

    public interface HZIResetCameraPositionDelegate extends HZICameraCommandResultCallback.IFailureCallback {

        void onRotateStart();

        void onRotateEnd();
    }

    /**
     * Describes one stored photo. Only the constructor and setType set type. Every string field
     * starts empty, while mMultipleFileNameArr starts null, so readers must allow null for that
     * list.
     */
    public static class HZPhotoName {

        public enum HZPhotoType {
            kNormal, kBLC;

            /**
             * Only the exact string "special" maps to kBLC; any other value, empty included, gives
             * kNormal. val must be non-null because equals is called on it.
             */
            private static HZPhotoType photoTypeForValue(String val) {

                HZPhotoType ret = kNormal;

                if (val.equals("special")) {
                    ret = kBLC;
                }

                return ret;
            }
        }

        private HZPhotoType type;
        public String mName;
        public String mExtText;
        public String mBase64Thumbnail;
        public ArrayList<String> mMultipleFileNameArr;
        public String mSingleFileName;

        public HZPhotoName() {

            type = HZPhotoType.kNormal;
            mName = "";
            mExtText = "";
            mBase64Thumbnail = "";
            mMultipleFileNameArr = null;
            mSingleFileName = "";
        }

        public HZPhotoType getType() {
            return type;
        }

        public void setType(String imageType) {
            this.type = HZPhotoType.photoTypeForValue(imageType);
        }
    }

    /**
     * Values are copied unchanged into TakePhotoCommand. A fresh instance carries empty coordinate
     * strings and altitude 0.
     */
    public static class HZGPSData {

        public String mLatitudeStr;
        public String mLongitudeStr;
        public int mAltitude;

        public HZGPSData() {

            mLatitudeStr = "";
            mLongitudeStr = "";
            mAltitude = 0;
        }
    }

    public interface HZIPhotoNameListCallback extends HZICommandCommonResultCallback {

        void onPhotoNameListLoaded(ArrayList<String> photoNameList);
    }

    public interface HZIPhotoNameObjListCallback extends HZICommandCommonResultCallback {

        void onPhotoNameObjListLoaded(ArrayList<HZPhotoName> photoNameList);
    }

    public void takePhoto(final HZCameraStateModel.HZTakePhotoDelayInterval interval,
                          final HZCameraManager.HZITakePhotoProgressDelegate delegate,
                          final String customPhotoName) {

        takePhoto(interval, null, customPhotoName, delegate);
    }

    public void takePhoto(final HZCameraStateModel.HZTakePhotoDelayInterval interval,
                          final HZCameraManager.HZITakePhotoProgressDelegate delegate) {

        takePhoto(interval, null, null, delegate);
    }

    public void takePhoto(final HZCameraStateModel.HZTakePhotoDelayInterval interval,
                          final HZCameraManager.HZGPSData gpsData,
                          final HZCameraManager.HZITakePhotoProgressDelegate delegate) {

        takePhoto(interval, gpsData, null, delegate);
    }

    /**
     * Every other takePhoto overload ends here. With no GPS data the command gets null latitude
     * and longitude and altitude 0; otherwise the three fields are copied from gpsData.
     * customPhotoName may be null. The delegate hears progress only through TakePhotoListener.
     */
    public void takePhoto(final HZCameraStateModel.HZTakePhotoDelayInterval interval,
                          final HZCameraManager.HZGPSData gpsData,
                          final String customPhotoName,
                          final HZCameraManager.HZITakePhotoProgressDelegate delegate) {

        TakePhotoCommand takePhotoCmd = null;

        if (null == gpsData) {
            takePhotoCmd = new TakePhotoCommand(interval.getValue(), null, null, 0, customPhotoName);
        } else {
            takePhotoCmd = new TakePhotoCommand(interval.getValue(),
                                                gpsData.mLatitudeStr,
                                                gpsData.mLongitudeStr,
                                                gpsData.mAltitude,
                                                customPhotoName);
        }

        this.commandSender.sendCommand(takePhotoCmd, new TakePhotoListener(delegate));
    }

    /**
     * When saveDir is empty this returns without sending anything and without calling back;
     * fileName is not checked. The reply is written by FileSaveHandler as a kCalibrationTable
     * resource under saveDir, and the same callback fills both of its callback parameters.
     */
    public void requestCalibrationTable(String saveDir, String fileName,
                                        HZICommandCommonResultCallback callback) {

        if (TextUtils.isEmpty(saveDir)) {
            return;
        }

        Command getCalibrationTableCmd;
        getCalibrationTableCmd = new CalibrationTableCommand(fileName);

        FileSaveHandler textFileSaver = new FileSaveHandler(callback,
                                                            PhotoPathBuilder.PhotoResourceType.kCalibrationTable,
                                                            saveDir,
                                                            callback);

        this.commandSender.sendCommand(getCalibrationTableCmd, textFileSaver);
    }

    /**
     * Always throws RuntimeException, as do both sendFirmware overloads below.
     */
    @Deprecated
    public void requestPhotoResFile(String imgName, int extSize, String saveDir,
                                    HZICommandCommonResultCallback callback) {

        throw new RuntimeException("This method is not supported.");
    }

    @Deprecated
    public void sendFirmware(InputStream fileStream,
                             HZIFileTransferResultCallback callback) {

        throw new RuntimeException("This method is not supported.");
    }

    @Deprecated
    public void sendFirmware(String filePath,
                             HZIFileTransferResultCallback callback) {

        throw new RuntimeException("This method is not supported.");
    }

    /**
     * Unlike requestPhotoResNameObjList, which always sends type 1, this goes through a firmware
     * info fetch first. requestPhotoNameObjListForFirmware is the method here that turns firmware
     * info into a type 1 or type 2 list command.
     */
    public void requestPhotoResNameWithThumbnailList(HZCameraManager.HZIPhotoNameObjListCallback callback) {
        HZCameraConfigure configure = HZCameraConfigure.sharedConfigure();
        configure.fetchFirmwareInfo(new PhotoNameListFirmwareHandler(this, callback));
    }

    public void requestPhotoResNameObjList(HZCameraManager.HZIPhotoNameObjListCallback callback) {

        Command photoNameCmd;

        photoNameCmd = new PhotoNameCommand(1);
        this.commandSender.sendCommand(photoNameCmd, new PhotoNameObjListCommand(callback));
    }

    /**
     * Sends list command type 0, whereas the object-list requests send 1 or 2. Results arrive as
     * plain strings through PhotoNameListCommand.
     */
    public void requestPhotoResNameList(HZIPhotoNameListCallback callback) {

        Command getPhotoNameCmd;

        getPhotoNameCmd = new PhotoNameCommand(0);
        this.commandSender.sendCommand(getPhotoNameCmd, new PhotoNameListCommand(callback));
    }

    /**
     * Moves the steering engine to kPosition1 (value 0) over 2000 ms. The second argument is the
     * one HZCameraSettings.setSteeringEnginePosition passes as durationInMs.
     */
    public void resetCameraPosition(final HZCameraManager.HZIResetCameraPositionDelegate delegate) {

        SteeringEngineCommand setSteeringEnginePosCmd;

        setSteeringEnginePosCmd = new SteeringEngineCommand(HZCameraSettings.HZSteeringEnginePosition.kPosition1.getValue(), 2000);
        this.commandSender.sendCommand(setSteeringEnginePosCmd, new ResetPositionListener(delegate));
    }

    /**
     * An empty photo name or directory fails at once with kInvalidParameter, so callback must be
     * non-null on that path. Otherwise firmware info is fetched first, because downloadPhotos
     * picks the photo source from the firmware's loading mode.
     */
    public void requestPhotoRes(final String selectedPhoto, final String saveDir,
                                final HZICommandWithTimeoutResultCallback callback) {

        if (TextUtils.isEmpty(selectedPhoto) || TextUtils.isEmpty(saveDir)) {
            Log.w("HZCameraManager", "Invalid photo name or target directory.");
            callback.onFailed(HZCameraEvent.kRequestPhotoResFile, HZILocalErrorCode.kInvalidParameter);

            return;
        }

        HZCameraConfigure configure = HZCameraConfigure.sharedConfigure();
        configure.fetchFirmwareInfo(new PhotoResFirmwareHandler(this, selectedPhoto, saveDir, callback));
    }

    /**
     * Missing firmware info falls back to MultiPhotoSource, the same as kMultiple; any other mode
     * uses SinglePhotoSource. The first download request goes out as soon as start is called.
     */
    final void downloadPhotos(HZFirmwareInfoModel firmwareInfo, final String selectedPhoto, final String saveDir, HZICommandWithTimeoutResultCallback callback) {

        PhotoSource photoSource;

        if ((null == firmwareInfo) || (firmwareInfo.mPhotoLoadingMode == HZFirmwareInfoModel.HZPhotoLoadingMode.kMultiple)) {
            photoSource = new MultiPhotoSource(selectedPhoto);

        } else {
            photoSource = new SinglePhotoSource(selectedPhoto);
        }

        BatchPhotoDownloader downloader = new BatchPhotoDownloader(this.commandSender, photoSource, saveDir, callback);
        downloader.start();
    }

    public void deleteAllPhotoResList(HZICommandCommonResultCallback callback) {

        DeleteAllPhotoResCommand cmd = new DeleteAllPhotoResCommand();
        this.commandSender.sendCommand(cmd, new CommonResultListener(callback));
    }

    /**
     * A null list sends nothing and never calls the callback.
     */
    public void deletePhotoResList(ArrayList<String> resNameList,
                                   HZICommandCommonResultCallback callback) {

        if (resNameList != null) {
            DeletePhotoResCommand cmd = new DeletePhotoResCommand(resNameList);
            this.commandSender.sendCommand(cmd, new CommonResultListener(callback));
        }
    }

    /**
     * Replies go through the same PhotoNameObjListCommand as requestPhotoResNameObjList, so only
     * the command type differs between the two.
     */
    final void requestPhotoNameObjListForFirmware(HZFirmwareInfoModel firmwareInfo,
                                                  HZIPhotoNameObjListCallback callback) {

        Command photoNameCmd;
        // Type 1 is the default, including when firmware info is null. Type 2 is used for versions
        // starting with "2" that equal "2.6.0" or that CommandUtils.isVersionNewer accepts against
        // "2.6.0", and for any version starting with "3". For example, "3.0.1" gives 2 and "1.9"
        // gives 1.
        int cmdType = 1;

        if (null != firmwareInfo) {
            boolean isHigherVer = (firmwareInfo.mFirmwareVersion.startsWith("2") && (firmwareInfo.mFirmwareVersion.equals("2.6.0") || CommandUtils.isVersionNewer(firmwareInfo.mFirmwareVersion, "2.6.0")));

            if (isHigherVer || firmwareInfo.mFirmwareVersion.startsWith("3")) {

                cmdType = 2;
            }
        }

        photoNameCmd = new PhotoNameCommand(cmdType);
        this.commandSender.sendCommand(photoNameCmd, new PhotoNameObjListCommand(callback));
    }

    /**
     * Builds output paths for saved resources. It returns null instead of a path when the file
     * name is blank or would resolve outside the target folder.
     */
    static class PhotoPathBuilder {

        /**
         * Example: fileName "   " trims to empty and gives null. fileName "img.jpg" with subFolder
         * "a" passes the check and is joined onto targetFolder, then subFolder, by
         * HZFileTool.appendPath.
         */
        static String buildPhotoPath(String targetFolder, String subFolder, String fileName) {

            String photoPath = null;

            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileName.trim())
                    && isInsideFolder(targetFolder, subFolder, fileName)) {
                String dir = HZFileTool.appendPath(targetFolder, subFolder);
                photoPath = HZFileTool.appendPath(dir, fileName);
            }

            return photoPath;
        }

        /**
         * Canonicalizes the would-be file and requires it to start with the canonical base plus a
         * separator. With base /data/photos, subFolder a and fileName ../../x, the target resolves
         * to /data/x and fails. /data/photos2/x also fails because of the trailing separator, and
         * a name that resolves to the base itself fails too. An empty targetFolder means the
         * current directory, and any IOException counts as outside.
         */
        private static boolean isInsideFolder(String targetFolder, String subFolder, String fileName) {

            try {
                File base = new File(TextUtils.isEmpty(targetFolder) ? "." : targetFolder).getCanonicalFile();
                File dir = TextUtils.isEmpty(subFolder) ? base : new File(base, subFolder);
                String basePath = base.getPath();
                String target = new File(dir, fileName).getCanonicalPath();
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

                return target.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }

        enum PhotoResourceType {
            kImage, kCalibrationTable, kOthers
        }
    }

    private static HZCameraManager instance;
    /**
     * Fetched once per manager. Every command in this class goes through it, and
     * BatchPhotoDownloader holds it only weakly.
     */
    private DeviceConnector commandSender = DeviceConnector.getInstance();

    /**
     * Adapts list replies for HZIPhotoNameListCallback. photoNames is filled by
     * BaseListCommandCallback, and the callback is also kept here as its narrower type so
     * onPhotoNameListLoaded can be reached.
     */
    private static class PhotoNameListCommand extends BaseListCommandCallback {

        private HZIPhotoNameListCallback callback;

        PhotoNameListCommand(HZIPhotoNameListCallback callback) {

            super(callback);
            this.callback = callback;
        }

        @Override
        protected void onComplete() {

            if (null != this.callback) {

                // Passed without the null check that PhotoNameObjListCommand applies.
                this.callback.onPhotoNameListLoaded(this.photoNames);
            }
        }

        @Override
        protected void onSucceed(HZCameraEvent evt) {

            if (null != this.callback) {

                this.callback.onSucceed(evt);
            }
        }
    }

    private static class PhotoNameObjListCommand extends BaseListCommandCallback {

        private HZIPhotoNameObjListCallback callback;

        PhotoNameObjListCommand(HZIPhotoNameObjListCallback callback) {

            super(callback);
            this.callback = callback;
        }

        /**
         * Prefers the parsed photoObjects. When only names exist it wraps each one, so ["a","b"]
         * becomes two HZPhotoName objects with mName a and b and every other field at its default.
         * When both are null, onPhotoNameObjListLoaded is not called.
         */
        @Override
        protected void onComplete() {

            if (null != this.callback) {
                ArrayList<HZPhotoName> nameObjList = this.photoObjects;

                if ((null == nameObjList) && (null != this.photoNames)) {

                    nameObjList = new ArrayList<>();
                    for (String photoName : this.photoNames) {

                        HZPhotoName nameObj = new HZPhotoName();
                        nameObj.mName = photoName;

                        nameObjList.add(nameObj);
                    }
                }

                if (null != nameObjList) {
                    this.callback.onPhotoNameObjListLoaded(nameObjList);
                }
            }
        }

        @Override
        protected void onSucceed(HZCameraEvent evt) {

            if (null != this.callback) {

                this.callback.onSucceed(evt);
            }
        }
    }

    /**
     * Downloads every name of one PhotoSource in order, with one command in flight at a time: each
     * file reply is saved and then triggers the next request. The caller hears once after the last
     * reply, or earlier on a camera error status or a timeout. The connector is held weakly, so if
     * it is collected the chain stops with no callback.
     */
    private static class BatchPhotoDownloader extends BaseCommandCallback {

        BatchPhotoDownloader(DeviceConnector cameraConnector,
                             PhotoSource photoSource,
                             String photoDir,
                             HZICommandWithTimeoutResultCallback callback) {

            super(callback);

            int nameCount;

            // On an empty source or directory, or a null connector, requests stays null and start
            // sends nothing.
            if (TextUtils.isEmpty(photoSource.getSource()) || TextUtils.isEmpty(photoDir)) {
                return;
            }

            this.photoSource = photoSource;

            if (null == cameraConnector) {
                return;
            }

            this.cameraRef = new WeakReference<>(cameraConnector);
            this.photoDirectory = photoDir;
            this.callback = callback;

            // Names are collected first, and every command uses the same source string. A count of
            // 3 gives three PhotoDownloadCommands for indexes 0 to 2.
            nameCount = this.photoSource.getCount();
            ArrayList<String> photoNames = new ArrayList<>(nameCount);

            for (int j = 0; j < nameCount; j++) {
                photoNames.add(this.photoSource.getName(j));
            }

            int photoCount;

            photoCount = photoNames.size();
            this.requests = new ArrayList<>();

            for (int i = 0; i < photoCount; i++) {

                PhotoDownloadCommand cmd;

                cmd = new PhotoDownloadCommand(this.photoSource.getSource(), photoNames.get(i));
                this.requests.add(cmd);
            }
        }

        public void start() {

            LogUtil.builder("Start download photo ").append(this.photoSource.getSource()).toString();

            // savedCount doubles as the index of the next request, so resetting it to 0 starts
            // from the first command.
            if ((null != this.requests) && (this.requests.size() > 0)) {

                this.savedCount = 0;
                downloadPhoto(this.savedCount);
            }
        }

        @Override
        public boolean onRespond(Protocol.Reply response) {

            // Every reply is cast to Response; file replies are further read as MediaResponse, and
            // all other types as ReplyResponse.
            Response resp = (Response)response;

            HZCameraEvent evt = Utils.eventFromCommand(resp.getCommandId());
            int respType = resp.getType();

            // type 6 carries downloaded photo data
            if (respType == Protocol.TYPE_FILE) {

                MediaResponse photoDataResp = (MediaResponse)resp;
                String fileName = photoDataResp.fileName;

                // The file is written under the value getExtension returns for the index of the
                // response's file name, inside the response's resourceName.
                int srcIndex = this.photoSource.indexOf(photoDataResp.fileName);
                String photoExt = this.photoSource.getExtension(srcIndex);
                String target = PhotoPathBuilder.buildPhotoPath(this.photoDirectory, photoDataResp.resourceName, photoExt);

                // Counted before saving, so a failed save still advances the batch, while
                // allSucceeded stays false once any save fails. With 3 requests, replies 1 and 2
                // send requests[1] and requests[2], and reply 3 makes savedCount equal 3 and
                // reports.
                this.savedCount++;
                boolean isSuccess = HZFileTool.saveFileWithBytesD(photoDataResp.data, target);

                if (!isSuccess) {
                    this.allSucceeded = false;
                    Log.w("BatchPhotoDownloader", "Save photo " + fileName + " failed.");
                }

                // One result for the whole batch: onSucceed only if every save worked, otherwise
                // onFailed with kSaveFileFailed.
                if (this.savedCount == this.requests.size()) {


                    if (null != this.callback) {

                        if (this.allSucceeded) {

                            this.callback.onSucceed(evt);

                        } else {

                            Log.e("BatchPhotoDownloader", "Download photo failed.");
                            this.callback.onFailed(evt, HZILocalErrorCode.kSaveFileFailed);
                        }
                    }
                } else {

                    downloadPhoto(this.savedCount);
                }
            } else if (null != this.callback) {

                // A camera error ends the batch.
                int status = ((ReplyResponse) resp).json.optInt("status", HZICameraStatus.kOK);
                // A missing status reads as kOK. An OK reply that is not a file neither reports
                // nor sends the next request.
                if (status != HZICameraStatus.kOK) {
                    this.callback.onFailed(evt, status);
                }
            }

            // Every response is claimed, including types other than 6.
            return true;

        }


        /**
         * The timeout is reported and the chain stops; the remaining requests are not sent.
         */
        @Override
        public void onTimeout(String commandId) {

            if (null != this.callback) {

                HZCameraEvent evt = Utils.eventFromCommand(commandId);
                this.callback.onTimeout(evt);

                Log.e("BatchPhotoDownloader", "Download photo " + this.photoSource.getSource() + " time out.");
            }

        }

        /**
         * Sends requests[cmdIndex] with this object as listener, so its reply returns to
         * onRespond. cmdIndex stays below requests.size because onRespond compares savedCount with
         * the size before calling here.
         */
        private void downloadPhoto(int cmdIndex) {

            DeviceConnector conn;

            if ((null != this.cameraRef) && (null != (conn = this.cameraRef.get()))) {

                conn.sendCommand(this.requests.get(cmdIndex), this);
            }
        }

        private WeakReference<DeviceConnector> cameraRef;
        private PhotoSource photoSource;
        private ArrayList<Command> requests;
        private String photoDirectory;
        private HZICommandWithTimeoutResultCallback callback;

        /**
         * Number of file replies handled so far, which is also the index of the next request.
         */
        private int savedCount = 0;
        /**
         * Starts true and only ever turns false, at the first failed save.
         */
        private boolean allSucceeded = true;
    }

}
