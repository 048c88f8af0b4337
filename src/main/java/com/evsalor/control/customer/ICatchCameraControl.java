/*
 * Declares the operations a client can request of a connected camera: mode changes, photo, movie
 * and time-lapse capture, storage and battery queries, event-listener registration, and pan, zoom
 * and audio controls. Most methods return a boolean, and nearly all signal failure through checked
 * exceptions, chiefly socket, camera-mode and invalid-session errors. Start and stop calls come in
 * pairs, as do the listener add and delete calls.
 */
package com.evsalor.control.customer;

import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchCaptureImageException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.control.customer.exception.IchNoSDCardException;
import com.evsalor.control.customer.exception.IchStorageFormatException;
import com.evsalor.control.customer.type.ICatchCamVideoRecordStatus;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchSocketException;

import java.util.List;

public interface ICatchCameraControl {
	
	boolean toStandbyMode() throws IchSocketException, IchDeviceException, IchInvalidSessionException;

	/**
	 * This is one of four methods here that declare no checked exceptions, the others being
	 * getMacAddress, pan and panReset, so callers need no try block.
	 */
	int getCurrentCameraMode();

	String getMacAddress();

	List<Integer> getSupportedModes() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;

	/**
	 * Declares only a camera-mode exception, not the socket or session exceptions that most calls
	 * here carry.
	 */
	boolean changePreviewMode(int mode) throws IchCameraModeException;

	boolean startMovieRecord() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;

	boolean stopMovieRecord() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;

	boolean supportVideoPlayback() throws IchDevicePropException, IchNoSDCardException, IchSocketException, IchCameraModeException, IchInvalidSessionException;

	ICatchCamVideoRecordStatus getVideoRecordStatus() throws IchSocketException, IchCameraModeException, IchStorageFormatException, IchInvalidSessionException;

	/**
	 * Like supportVideoPlayback and getFreeSpaceInImages, this declares IchNoSDCardException, so
	 * callers handle a missing card separately from device-property errors; getCurrentBatteryLevel
	 * does not declare it.
	 */
	int getRemainRecordingTime() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchNoSDCardException, IchInvalidSessionException;

	int getCurrentBatteryLevel() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	int getFreeSpaceInImages() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchNoSDCardException, IchDevicePropException;

	boolean capturePhoto() throws IchCaptureImageException, IchSocketException, IchCameraModeException, IchInvalidSessionException;

	boolean triggerCapturePhoto() throws IchCaptureImageException, IchSocketException, IchCameraModeException, IchInvalidSessionException;

	boolean startTimeLapse() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;

	boolean stopTimeLapse() throws IchSocketException, IchCameraModeException, IchInvalidSessionException;

	/**
	 * Overload of capturePhoto that adds a timeout argument and keeps the same exception set.
	 */
	boolean capturePhoto(int timeout) throws IchCaptureImageException, IchSocketException, IchCameraModeException, IchInvalidSessionException;

	/**
	 * Each add method has a delete twin that takes the same int and listener. The add side
	 * declares IchListenerExistsException and the delete side declares
	 * IchListenerNotExistsException.
	 */
	boolean addEventListener(int eventType, ICatchCameraListener listener) throws IchListenerExistsException, IchInvalidSessionException;

	boolean addCustomEventListener(int eventID, ICatchCameraListener listener) throws IchListenerExistsException, IchInvalidSessionException;

	boolean delEventListener(int eventType, ICatchCameraListener listener) throws IchListenerNotExistsException, IchInvalidSessionException;

	boolean delCustomEventListener(int eventID, ICatchCameraListener listener) throws IchListenerNotExistsException, IchInvalidSessionException;

	boolean formatStorage() throws IchSocketException, IchCameraModeException, IchStorageFormatException, IchInvalidSessionException;

	boolean formatStorage(int timeout) throws IchSocketException, IchCameraModeException, IchStorageFormatException, IchInvalidSessionException;

	// ---------------------------Other
	// Function----------------------------------------------------------------//

	boolean pan(int vSpeed, int hSpeed);

	/**
	 * Like pan above, declares no checked exceptions and reports its outcome only through the
	 * boolean.
	 */
	boolean panReset();

	boolean zoomIn() throws IchSocketException, IchCameraModeException, IchStorageFormatException, IchInvalidSessionException;

	boolean zoomOut() throws IchSocketException, IchCameraModeException, IchStorageFormatException, IchInvalidSessionException;

	boolean setAudioMute() throws IchSocketException, IchCameraModeException, IchStorageFormatException, IchInvalidSessionException;

	boolean setAudioUnMute() throws IchSocketException, IchCameraModeException, IchStorageFormatException, IchInvalidSessionException;

	boolean setEventTrigger() throws IchSocketException, IchCameraModeException, IchStorageFormatException, IchInvalidSessionException;

	/**
	 * Declares IchDeviceException rather than IchNoSDCardException, which the storage queries
	 * above declare.
	 */
	boolean isSDCardExist() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDeviceException;
}
