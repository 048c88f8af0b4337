/*
 * Declares the file operations on a camera's storage: listing files as ICatchFile records,
 * fetching thumbnails, quick views and whole files into frame buffers, copying files to and from
 * local paths, cancelling a download, and deleting. Every method declares socket and
 * invalid-session exceptions. Opening and closing the file-transfer channel are the only two that
 * do not also declare a camera-mode exception.
 */
package com.evsalor.control.customer;

import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchNoSuchPathException;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchNoSuchFileException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;

import java.util.List;

public interface ICatchCameraPlayback {

	 List<ICatchFile> listFiles(int type) throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException;

	 /**
	  * Overload of listFiles that adds an offset. Both return lists of the ICatchFile type that
	  * NativeFile converts to and from JSON.
	  */
	 List<ICatchFile> listFiles(int fileType, int offset) throws IchSocketException, IchCameraModeException, IchNoSuchPathException, IchInvalidSessionException;

	 /**
	  * getThumbnail, getQuickview and downloadFile(ICatchFile) are the three calls that return a
	  * frame buffer, and only they declare IchBufferTooSmallException.
	  */
	 ICatchFrameBuffer getThumbnail(ICatchFile icatchFile) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchBufferTooSmallException, IchInvalidSessionException, IchDeviceException;

	 ICatchFrameBuffer getQuickview(ICatchFile icatchFile) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchBufferTooSmallException, IchInvalidSessionException, IchDeviceException;

	 boolean openFileTransChannel() throws IchSocketException, IchInvalidSessionException;
	 
	 ICatchFrameBuffer downloadFile(ICatchFile icatchFile) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchBufferTooSmallException, IchInvalidSessionException, IchDeviceException;

	 /**
	  * The path-based download overloads return a boolean instead of a buffer and do not declare
	  * IchBufferTooSmallException.
	  */
	 boolean downloadFile(String remoteFilePath, String savedFilePath) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;

	 boolean downloadFile(ICatchFile icatchFile,  String savedFilePath) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
	
	 boolean cancelFileDownload() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;

	 boolean closeFileTransChannel() throws IchSocketException, IchInvalidSessionException;
	
	 boolean downloadFileQuick(ICatchFile icatchFile, String savedFilePath) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
	
	 /**
	  * Unlike uploadFile below, this does not declare IchNoSuchFileException.
	  */
	 boolean uploadFileQuick(String localFilePath, String remoteFolder) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;

	 boolean uploadFile(String localFilePath, String remoteFolder) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;

	 boolean deleteFile(ICatchFile icatchFile) throws IchNoSuchFileException, IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
}
