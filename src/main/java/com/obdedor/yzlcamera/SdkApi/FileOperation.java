/*
 * Lists and downloads files on the camera through the SDK playback client. Listing swallows errors
 * and returns an empty list, so callers cannot tell an empty card from a failed call. Downloading
 * instead declares the SDK's file, socket, mode, session and device exceptions, so the caller
 * decides how to react to each.
 */
package com.obdedor.yzlcamera.SdkApi;

import com.evsalor.control.customer.ICatchCameraPlayback;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNoSuchFileException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.obdedor.yzlcamera.Log.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Files on the camera's card.
 */
public class FileOperation {
    private static final String TAG = "FileOperation";
    private final ICatchCameraPlayback playback;

    public FileOperation(ICatchCameraPlayback playback) {
        this.playback = playback;
    }

    /**
     * Files of a type (1 photos, 2 videos), newest first as the camera lists them; empty on error.
     */
    public List<ICatchFile> getFileList(int type) {
        try {
            // The type number is passed to the SDK unchanged.
            return playback.listFiles(type);
        } catch (Exception e) {
            AppLog.e(TAG, "getFileList " + type + ": " + e);
            // A new mutable list is returned on each failure, so a caller may add to it.
            return new ArrayList<>();
        }
    }

    /**
     * Copies the file to a local path; a failure comes as the SDK's exception.
     */
    public boolean downloadFile(ICatchFile file, String path) throws IchNoSuchFileException, IchSocketException,
            IchCameraModeException, IchInvalidSessionException, IchDeviceException {
        // A false return and a thrown exception are separate outcomes the caller must handle.
        return playback.downloadFile(file, path);
    }
}
