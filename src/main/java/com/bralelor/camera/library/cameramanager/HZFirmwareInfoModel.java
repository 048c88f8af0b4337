/*
 * Builds a description of the camera's firmware from its info reply: version and identity strings,
 * the preferred way to load photos, the snap types it supports and a calibration file name. Every
 * field has a default, so a reply that lacks some keys still yields a full model.
 */
package com.bralelor.camera.library.cameramanager;

import android.text.TextUtils;

import com.bralelor.camera.library.device.ReplyResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HZFirmwareInfoModel {
    interface HZNativeTakingPhotoMode {
    }

    public enum HZPhotoLoadingMode {
        kMultiple(1), kSingle(2);

        private final int mValue;

        HZPhotoLoadingMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Only 1 gives kMultiple; any other value gives kSingle.
         */
        public static HZPhotoLoadingMode loadingModeByValue(int value) {
            return value == kMultiple.getValue() ? kMultiple : kSingle;
        }
    }

    public String mFirmwareVersion;
    public String mHardWareVersion;
    public String mSNNumber;
    public String mManufacturer;
    public String mDeviceModel;
    /**
     * Stays kMultiple unless the reply lists a value that maps to kSingle.
     */
    public HZPhotoLoadingMode mPhotoLoadingMode = HZPhotoLoadingMode.kMultiple;
    /**
     * Null when the reply has no supportSnapType array; otherwise holds the distinct values in
     * reply order.
     */
    ArrayList<Integer> supportedSnapTypes;
    /**
     * Kept when the reply has no calibration entry or when both of its names are empty.
     */
    String calibrationFileName = "littleChart.hz";

    public static HZFirmwareInfoModel fromResponse(ReplyResponse response) {
        if (response == null || response.json == null) return null;
        JSONObject responseObj = response.json;
        HZFirmwareInfoModel model = new HZFirmwareInfoModel();
        // Missing strings become empty, never null.
        model.mFirmwareVersion = responseObj.optString("FirmwareVersion", "");
        model.mHardWareVersion = responseObj.optString("hardwareVersion", "");
        model.mSNNumber = responseObj.optString("SNnum", "");
        model.mManufacturer = responseObj.optString("manufacturer", "");
        model.mDeviceModel = responseObj.optString("deviceModel", "");

        JSONArray loadingModelArr = responseObj.optJSONArray("supportGetPicType");
        if (loadingModelArr != null) {
            ArrayList<HZPhotoLoadingMode> supports = new ArrayList<>();
            for (int index = 0; index < loadingModelArr.length(); index++) {
                // A non-integer entry counts as 2, so it selects kSingle.
                HZPhotoLoadingMode loadingMode = HZPhotoLoadingMode.loadingModeByValue(loadingModelArr.optInt(index, 2));
                if (!supports.contains(loadingMode)) {
                    supports.add(loadingMode);
                }
            }
            // kSingle wins whenever it appears: [1, 2] gives kSingle, while [1] or an empty array
            // keep kMultiple.
            if (supports.contains(HZPhotoLoadingMode.kSingle)) {
                model.mPhotoLoadingMode = HZPhotoLoadingMode.kSingle;
            }
        }

        JSONArray snapTypesArr = responseObj.optJSONArray("supportSnapType");
        if (snapTypesArr != null) {
            ArrayList<Integer> supports = new ArrayList<>();
            for (int index = 0; index < snapTypesArr.length(); index++) {
                // Non-integer entries become 0 and duplicates are dropped, so [3, 3, 5] yields [3,
                // 5].
                int snapType = snapTypesArr.optInt(index, 0);
                if (!supports.contains(snapType)) {
                    supports.add(snapType);
                }
            }
            model.supportedSnapTypes = supports;
        }

        JSONArray calibrationArr = responseObj.optJSONArray("calibration");
        if (calibrationArr != null && calibrationArr.length() > 0) {
            // Only the first entry of the array is read; its House name is preferred, then old,
            // and otherwise the default stays.
            JSONObject calibration = calibrationArr.optJSONObject(0);
            String fileName = calibration.optString("House");
            if (!TextUtils.isEmpty(fileName)) {
                model.calibrationFileName = fileName;
            } else {
                fileName = calibration.optString("old");
                if (!TextUtils.isEmpty(fileName)) {
                    model.calibrationFileName = fileName;
                }
            }
        }

        return model;
    }
}
