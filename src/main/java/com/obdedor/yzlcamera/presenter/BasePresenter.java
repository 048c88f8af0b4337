/*
 * Base for presenters; it keeps the owning activity for calls that need a context, such as
 * preference reads.
 */
package com.obdedor.yzlcamera.presenter;

import android.app.Activity;

import com.obdedor.yzlcamera.data.AppInfo.AppInfo;
import com.obdedor.yzlcamera.data.AppInfo.AppSharedPreferences;

public class BasePresenter {
    protected Activity activity;

    public BasePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads the camera address the user typed, which live mode connects to.
     */
    public void initCfg() {
        // Overwrites the default address with whatever the preference read returns, stored as is.
        AppInfo.inputIp = AppSharedPreferences.readDataByName(activity, AppSharedPreferences.OBJECT_NAME_INPUT_IP);
    }
}
