/*
 * Keeps the current camera for presenters and connects it when asked. tryLaunchCamera reuses a
 * camera that is already connected. Otherwise it has CameraManager create a panorama camera from
 * the phone's current Wi-Fi SSID and the address from getCameraIp, connects it, and sets the
 * camera clock if the camera reports the date-time property. Subclasses read the protected
 * curCamera field, which this connection step replaces.
 */
package com.obdedor.yzlcamera.presenter;

import android.app.Activity;

import com.obdedor.yzlcamera.Log.AppLog;
import com.obdedor.yzlcamera.MyCamera.CameraManager;
import com.obdedor.yzlcamera.MyCamera.CameraType;
import com.obdedor.yzlcamera.MyCamera.MyCamera;
import com.obdedor.yzlcamera.SdkApi.CameraProperties;
import com.obdedor.yzlcamera.data.AppInfo.AppInfo;
import com.obdedor.yzlcamera.data.SystemInfo.HotSpot;
import com.obdedor.yzlcamera.data.SystemInfo.MWifiManager;

public class CameraBasePresenter extends BasePresenter {

    /**
     * Read once when the presenter is built. tryLaunchCamera treats a null value here the same as
     * a camera that is not connected.
     */
    protected MyCamera curCamera  = CameraManager.getInstance().getCurCamera();

    public CameraBasePresenter(Activity activity) {
        super(activity);
    }

    public boolean tryLaunchCamera(){
        boolean success = false;
        try {
            if (curCamera == null || !curCamera.isConnected()) {
                String ssid = MWifiManager.getSsid(activity);
                // Without an SSID no camera is created, and the method returns false.
                if (ssid != null && !ssid.isEmpty()) {
                    CameraManager.getInstance().createCamera(CameraType.PANORAMA_CAMERA, ssid, getCameraIp(), 1, 1);
                    // Read again from the manager after createCamera, so that connect is called on
                    // the camera the manager now reports as current.
                    curCamera = CameraManager.getInstance().getCurCamera();
                    success = curCamera.connect(true);
                    // 20497: 相机支持设置时间
                    if (success && curCamera.getCameraProperties().hasFuction(CameraProperties.PROP_DATE_TIME)) {
                        curCamera.getCameraProperties().setCameraDate();
                    }
                }
            } else {
                success = true;
            }
        } catch (Throwable e){
            AppLog.e("", e.getMessage());
        }
        return success;
    }

    public boolean disconnectCamera(){
        return curCamera.disconnect();
    }

    protected String getCameraIp() {
        String connectIp = "192.168.1.1";

        // When the phone's hotspot is on, the first device connected to it is used as the camera
        // address.
        if(HotSpot.isApEnabled(activity)) {
            connectIp = HotSpot.getFirstConnectedHotIP();
        }else {
            // Otherwise the fixed default is used, unless AppInfo.enableLive is set; then the
            // address the user entered in AppInfo is used.
            if (!AppInfo.enableLive) {
                connectIp = "192.168.1.1";
            } else {
                connectIp = AppInfo.inputIp;
            }
        }
        return connectIp;
    }

}
