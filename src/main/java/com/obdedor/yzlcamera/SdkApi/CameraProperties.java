/*
 * Reads and writes camera settings through two SDK clients: the property client for numbered
 * properties and the date stamp, and the control client for modes, card presence and free space.
 * Every method catches any exception, logs it with the method name and returns a neutral value.
 * Callers therefore cannot tell an SDK failure from a real false, zero or missing value.
 */
package com.obdedor.yzlcamera.SdkApi;

import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchCameraProperty;
import com.evsalor.control.customer.type.ICatchCamMode;
import com.obdedor.yzlcamera.Log.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera's properties and storage state. An SDK error reads as "no", 0 or null.
 */
public class CameraProperties {
    private static final String TAG = "CameraProperties";
    /** PTP DateTime, text "yyyyMMddTHHmmss". */
    public static final int PROP_DATE_TIME = 0x5011;
    /** Capture delay mode (55280). */
    public static final int PROP_CAPTURE_DELAY_MODE = 0xD7F0;
    /** The preview stream's description, text read by StreamInfoConvert. */
    public static final int PROP_STREAM_INFO = 0xD7FD;

    /**
     * Used for numbered properties and the date stamp.
     */
    private final ICatchCameraProperty property;
    /**
     * Used for the supported modes, the card check and the free-space count.
     */
    private final ICatchCameraControl control;

    public CameraProperties(ICatchCameraProperty property, ICatchCameraControl control) {
        this.property = property;
        this.control = control;
    }

    public boolean hasFuction(int propertyId) {
        try {
            // The id is looked up in the camera's supported list; a camera that fails to report
            // the list counts as lacking every property.
            return property.getSupportedProperties().contains(propertyId);
        } catch (Exception e) {
            AppLog.e(TAG, "hasFuction " + propertyId + ": " + e);
            return false;
        }
    }

    /**
     * Sets the camera's clock to the phone's.
     */
    public boolean setCameraDate() {
        // The pattern gives year, month and day, a literal T, then hour on a 24-hour clock, minute
        // and second, read from the phone's clock in its default time zone. Locale.US keeps ASCII
        // digits whatever the phone's language.
        String date = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
        try {
            return property.setStringPropertyValue(PROP_DATE_TIME, date);
        } catch (Exception e) {
            AppLog.e(TAG, "setCameraDate: " + e);
            return false;
        }
    }

    /**
     * A camera previews when it offers the still preview mode.
     */
    public boolean isSupportPreview() {
        try {
            // Only whether the control client's mode list holds the still-preview mode decides the
            // answer.
            return control.getSupportedModes().contains(ICatchCamMode.ICH_MODE_STILL_PREVIEW);
        } catch (Exception e) {
            AppLog.e(TAG, "isSupportPreview: " + e);
            return false;
        }
    }

    /**
     * Null when the camera does not describe its stream.
     */
    public String getCurrentStreamInfo() {
        try {
            // The raw text is returned for StreamInfoConvert to parse; an SDK failure also gives
            // null.
            return property.getCurrentStringPropertyValue(PROP_STREAM_INFO);
        } catch (Exception e) {
            AppLog.e(TAG, "getCurrentStreamInfo: " + e);
            return null;
        }
    }

    public boolean isSDCardExist() {
        try {
            // A failed check reads as no card, which callers treat the same as a missing one.
            return control.isSDCardExist();
        } catch (Exception e) {
            AppLog.e(TAG, "isSDCardExist: " + e);
            return false;
        }
    }

    /**
     * How many more photos fit on the card; 0 without a card.
     */
    public int getRemainImageNum() {
        try {
            // The count is in images, not bytes, and comes straight from the SDK.
            return control.getFreeSpaceInImages();
        } catch (Exception e) {
            AppLog.e(TAG, "getRemainImageNum: " + e);
            return 0;
        }
    }

    public boolean setCaptureDelayMode(int mode) {
        try {
            // The mode value goes to the numbered delay property unchanged.
            return property.setPropertyValue(PROP_CAPTURE_DELAY_MODE, mode);
        } catch (Exception e) {
            AppLog.e(TAG, "setCaptureDelayMode: " + e);
            return false;
        }
    }

    public int getCurrentDateStamp() {
        try {
            // An SDK failure returns 0, which callers cannot tell apart from a stamp value of 0.
            return property.getCurrentDateStamp();
        } catch (Exception e) {
            AppLog.e(TAG, "getCurrentDateStamp: " + e);
            return 0;
        }
    }
}
