/*
 * Writes the data of a file-type reply to disk under saveDir and reports success or failure to the
 * optional callback. The target path depends on mode: image files are renamed by sequence number,
 * the calibration table gets a fixed name, and any other mode keeps the resource name. Both paths
 * are resolved canonically by isInsideDir, and the write happens only when the target lies under
 * saveDir.
 */
package com.bralelor.camera.library.cameramanager;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import com.bralelor.camera.library.command.BaseResponseHandler;
import com.bralelor.camera.library.command.PhotoFileNames;
import com.bralelor.camera.library.common.Utils;
import com.bralelor.camera.library.device.MediaResponse;
import com.bralelor.camera.library.device.Protocol;
import com.bralelor.camera.library.device.Response;
import com.hznovi.camera.basic.helper.tools.HZFileTool;

/**
 * Command handler for saving downloaded files to local storage
 */
final class FileSaveHandler extends BaseResponseHandler {
    final HZCameraManager.PhotoPathBuilder.PhotoResourceType mode;
    final String saveDir;
    final HZICommandCommonResultCallback callback;
    
    FileSaveHandler(final HZICameraCommandResultCallback.IFailureCallback failureCallback,
                    final HZCameraManager.PhotoPathBuilder.PhotoResourceType mode,
                    final String saveDir,
                    final HZICommandCommonResultCallback callback) {
        super(failureCallback);
        this.mode = mode;
        this.saveDir = saveDir;
        this.callback = callback;
    }
    
    @Override
    public boolean handleResponse(final Protocol.Reply response) {
        Response resp = (Response) response;
        final HZCameraEvent event = Utils.eventFromCommand(resp.getCommandId());
        
        // Type 6 carries file data
        if (resp.getType() == Protocol.TYPE_FILE) {
            final MediaResponse media = (MediaResponse) resp;
            final String fileName;
            final String filePath;
            
            // For example, a parsed sequence number of 7 gives "7.jpg". When parsing yields -1,
            // the file name from the reply is kept.
            if (mode == HZCameraManager.PhotoPathBuilder.PhotoResourceType.kImage) {
                final int sequenceNum = PhotoFileNames.parseSequenceNumber(media.fileName);
                fileName = (sequenceNum == -1) ? media.fileName : sequenceNum + ".jpg";
                filePath = HZCameraManager.PhotoPathBuilder.buildPhotoPath(saveDir, media.resourceName, fileName);
            } else if (mode == HZCameraManager.PhotoPathBuilder.PhotoResourceType.kCalibrationTable) {
                // fileName stays empty outside image mode, so the failure log shows no name in
                // those modes.
                fileName = "";
                filePath = HZCameraManager.PhotoPathBuilder.buildPhotoPath(saveDir, null, "littleChart.hz");
            } else {
                fileName = "";
                filePath = HZCameraManager.PhotoPathBuilder.buildPhotoPath(saveDir, null, media.resourceName);
            }
            
            // The && short-circuits. A path that resolves outside saveDir, such as a resource name
            // holding "../", writes nothing and is reported as kSaveFileFailed.
            final boolean result = isInsideDir(saveDir, filePath)
                    && HZFileTool.saveFileWithBytesD(media.data, filePath);
            if (result) {
                if (callback != null) {
                    callback.onSucceed(event);
                }
            } else {
                Log.e("SingleFileDownloader", "Save file " + fileName + " failed.");
                if (callback != null) {
                    callback.onFailed(event, HZILocalErrorCode.kSaveFileFailed);
                }
            }
        }
        
        // Returns true for every reply, and replies of any other type are ignored.
        return true;
    }
    
    private static boolean isInsideDir(final String dir, final String path) {
        try {
            final String base = new File(dir == null ? "" : dir).getCanonicalPath();
            final String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/photos2/a from matching the
            // base /data/photos. A null dir resolves to the current working directory, and any
            // IOException counts as outside.
            final String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
