/*
 * Declares how a client reads and changes camera settings. A generic layer addresses any setting
 * by an int propID, optionally narrowed by a subPropID, in int, string and raw byte-array forms.
 * Above it, named accessors cover specific settings, mostly as triples of supported values,
 * current value and setter. Setters return a boolean and getters return the value. Every method
 * declares socket, camera-mode, invalid-session and device-property exceptions.
 */
package com.evsalor.control.customer;

import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.control.customer.type.ICatchCamByteArray;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchOutOfMemoryException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import java.util.List;

public interface ICatchCameraProperty {
	
    /**
     * Returns a list of int propIDs; the overloads below return the allowed values for a single
     * propID.
     */
    List<Integer> getSupportedProperties() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

    List<Integer> getSupportedPropertyValues(int propID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    List<Integer> getSupportedPropertyValues(int propID, int subPropID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    /**
     * String counterparts of the int getters, each with the same optional subPropID overload.
     */
    List<String> getSupportedStringPropertyValues(int propID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    List<String> getSupportedStringPropertyValues(int propID, int subPropID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    int getCurrentPropertyValue(int propID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    int getCurrentPropertyValue(int propID, int subPropID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    String getCurrentStringPropertyValue(int propID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    String getCurrentStringPropertyValue(int propID, int subPropID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    boolean setPropertyValue(int propID, int value) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    /**
     * Argument order differs between getters and setters: every getter takes subPropID second, but
     * setters take it last, after the value, so a call written in getter order passes the value as
     * the sub-property.
     */
    boolean setPropertyValue(int propID, int value, int subPropID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    boolean setStringPropertyValue(int propID, String value) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    boolean setStringPropertyValue(int propID, String value, int subPropID) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    /**
     * Fills a caller-supplied byte array and returns an int. Its partner setProperty takes the
     * array plus a separate msgLen, so the byte count is passed apart from the array.
     */
    int getProperty(int propID, byte[] propertyValue) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;
    
    boolean setProperty(int propID, byte[] propValue, int msgLen) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    /**
     * The only method in this interface that declares IchOutOfMemoryException. It takes both
     * msgLen and expectedRspLen and returns the bytes wrapped in ICatchCamByteArray, which
     * setByteArrayPropertyValue also accepts.
     */
    ICatchCamByteArray getCurrentByteArrayPropertyValue(int propID, int msgLen, int expectedRspLen) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchOutOfMemoryException;

    boolean setByteArrayPropertyValue(int propID, ICatchCamByteArray buffer, int msgLen) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException;

    /**
     * Image and video sizes are exchanged as strings, unlike most other named settings, which use
     * ints.
     */
    List<String> getSupportedImageSizes() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

    String getCurrentImageSize() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    boolean setImageSize(String imageSize) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    List<String> getSupportedVideoSizes() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

    String getCurrentVideoSize() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    boolean setVideoSize(String imageSize) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    /**
     * Capture delay, time-lapse interval and duration, and burst number each follow the
     * supported-list, current-value and setter pattern with int values.
     */
    List<Integer> getSupportedCaptureDelays() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

    int getCurrentCaptureDelay() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    boolean setCaptureDelay(int delayTime) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    List<Integer> getSupportedTimeLapseIntervals() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    int getCurrentTimeLapseInterval() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    boolean setTimeLapseInterval(int interval) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    List<Integer> getSupportedTimeLapseDurations() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    int getCurrentTimeLapseDuration() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    boolean setTimeLapseDuration(int timeDuration) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    List<Integer> getSupportedBurstNumbers() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

    int getCurrentBurstNumber() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

    boolean setBurstNumber(int burstNumber) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;
    
    /**
     * Read-only: no setter or supported-values list accompanies it.
     */
    int getPreviewCacheTime() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

	/**
	 * Date stamp, seamless, light frequency and white balance follow the same int triple of
	 * supported list, current value and setter.
	 */
	List<Integer> getSupportedDateStamps() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	int getCurrentDateStamp() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	boolean setDateStamp(int value) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	List<Integer> getSupportedSeamlesses() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

	int getCurrentSeamless() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	boolean setSeamless(int value) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	/**
	 * Slow motion and upside-down have a getter and a setter but no supported-values list, so this
	 * interface does not expose which values they accept.
	 */
	int getCurrentSlowMotion() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	boolean setSlowMotion(int value) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	int getCurrentUpsideDown() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	boolean setUpsideDown(int value) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	List<Integer> getSupportedLightFrequencies() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

	int getCurrentLightFrequency() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	boolean setLightFrequency(int value) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	List<Integer> getSupportedWhiteBalances() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

	int getCurrentWhiteBalance() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	boolean setWhiteBalance(int mode) throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	/**
	 * Zoom is read-only here; the zoomIn and zoomOut steps are declared on ICatchCameraControl.
	 */
	int getMaxZoomRatio() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	int getCurrentZoomRatio() throws IchSocketException, IchCameraModeException, IchDevicePropException, IchInvalidSessionException;

	/**
	 * Streaming settings travel as ICatchVideoFormat objects rather than ints or strings.
	 * setStreamingInfo takes an object of the same type as the entries in the supported list.
	 */
	ICatchVideoFormat getCurrentStreamingInfo() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

	List<ICatchVideoFormat> getSupportedStreamingInfos() throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;

	boolean setStreamingInfo(ICatchVideoFormat streamingInfo) throws IchSocketException, IchCameraModeException, IchInvalidSessionException, IchDevicePropException;
}
