/*
 * Bridges React Native to native screens and to three kinds of Wi-Fi cameras, and sends one camera
 * result back to JS. launchCamera stores the JS callback in a field and picks a flow from the
 * "type" option. Each flow reads the phone's current SSID and connects, then starts a camera
 * activity for a result. The XHW flow is asynchronous: the connector calls back into this module,
 * then enterNextActivity may start an init activity first. onActivityResult turns the returned
 * extras, error message or cancel into the single reply and clears the callback; callback,
 * currentActivity, wifiSsid and curCamera are shared across these steps.
 */
package com.obdedor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.apkfuns.logutils.LogUtils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.bralelor.camera.library.cameramanager.HZCameraConnector;
import com.bralelor.camera.library.cameramanager.HZCameraEnv;
import com.obdedor.lgsc2.SC2ImageListActivity;
import com.obdedor.lgsc2.network.DeviceInfo;
import com.obdedor.lgsc2.network.HttpConnector;
import com.obdedor.xhwcamera.XHWCameraConnectorJava;
import com.obdedor.xhwcamera.XHWInitCameraActivity;
import com.obdedor.xhwcamera.XHWTakePhotoActivity;
import com.obdedor.yzlcamera.Log.AppLog;
import com.obdedor.yzlcamera.Log.SdkLog;
import com.obdedor.yzlcamera.MyCamera.CameraManager;
import com.obdedor.yzlcamera.MyCamera.CameraType;
import com.obdedor.yzlcamera.MyCamera.MyCamera;
import com.obdedor.yzlcamera.PhotoPbActivity;
import com.obdedor.yzlcamera.SdkApi.CameraProperties;
import com.obdedor.yzlcamera.YZLCameraPreviewActivity;
import com.obdedor.yzlcamera.data.SystemInfo.MWifiManager;

/**
 * Listens for activity results of the screens it starts, and for XHW connection events through
 * HZCameraConnector.ICallback.
 */
public class MyIntentModule extends ReactContextBaseJavaModule implements ActivityEventListener, HZCameraConnector.ICallback {

    /**
     * The three request codes tell onActivityResult which screen returned; passResult ignores any
     * other code.
     */
    private static final int INITREQUESTCODE = 2;
    private static final int PHOTOREQUESTCODE = 3;
    private static final int REQUESTCODE = 1;

    private final ReactApplicationContext reactContext;
    private ResponseHelper responseHelper = new ResponseHelper();
    private Activity currentActivity;
    //全景相机类
    private MyCamera curCamera;

    /**
     * Result code the camera screens return on failure, together with a "msg" extra; it differs
     * from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    private static final int ERRORCODE = 1;

    /**
     * Keeps the JS callback from launchCamera across activity and connection steps;
     * onActivityResult sets it to null after replying.
     */
    protected Callback callback;

    public MyIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registration happens once per module instance, so results and connector events reach
        // this object for its whole life.
        reactContext.addActivityEventListener(this);
        XHWCameraConnectorJava.INSTANCE.registerCallback(this);
        HZCameraEnv.setup(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.MyIntentModule.
        return "MyIntentModule";
    }

    @ReactMethod // 接口方法, 自动转换为js可用的接口
    public void previewPhoto(final ReadableMap photoInfo, final Callback callback ) {
        currentActivity = getCurrentActivity();
        if(currentActivity==null){
            responseHelper.invokeError(callback,"can't find current Activity");
            return;
        }
        // The preview screen is started without a result, so the callback is used only when no
        // activity is available.
        String path=photoInfo.getString("path");
        Intent intent = new Intent(currentActivity, PhotoPbActivity.class);
        intent.putExtra("path", path);
        LogUtils.i("_______"+path);
        currentActivity.startActivity(intent);
    }

    @ReactMethod
    public void startWifiSettings() {
        currentActivity = getCurrentActivity();
        if(currentActivity==null){
            responseHelper.invokeError(callback,"can't find current Activity");
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        currentActivity.startActivity(intent);
    }

    @ReactMethod
    public void launchCamera(final ReadableMap cameraOption,final Callback callback) {
        LogUtils.i("启动相机");
        // Stored before the activity check so every error path below, including later asynchronous
        // ones, replies through the same callback.
        this.callback = callback;
        currentActivity = getCurrentActivity();
        if(currentActivity==null){
            responseHelper.invokeError(callback,"can't find current Activity");
            return;
        }
        // Only "yzl" and "xhw" are matched; any other type value takes the Lg flow.
        String type = cameraOption.getString("type");
        if(type.equals("yzl")){
            launchYzlCamera();
        }else if(type.equals("xhw")){
            launchXhwCamera();
        }else{
            launchLgCamera();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(passResult(requestCode))return;
        responseHelper.cleanResponse();
        // An OK result from the init screen does not reply yet: it chains to the take-photo screen
        // with PHOTOREQUESTCODE, and the same callback waits for that second result.
        if(requestCode == INITREQUESTCODE){
            if(resultCode==ERRORCODE){
                String msg = data.getStringExtra("msg");
                responseHelper.invokePhotoError(callback,msg);
                callback = null;
            }else if(resultCode == Activity.RESULT_OK){
                Intent intent=new Intent(currentActivity,XHWTakePhotoActivity.class);
                currentActivity.startActivityForResult(intent,PHOTOREQUESTCODE);
            }else{
                responseHelper.invokeCancel(callback);
                callback = null;
            }
        }
        else{
            // REQUESTCODE and PHOTOREQUESTCODE results are handled alike, reading uri, fileSize
            // and path from the returned intent.
            if(resultCode==ERRORCODE){
                String msg = data.getStringExtra("msg");
                responseHelper.invokePhotoError(callback,msg);
                callback = null;
                LogUtils.i("===ERRORCODE===" + resultCode);
            }else if(resultCode == Activity.RESULT_OK){
                String uri=data.getStringExtra("uri");
                long fileSize= data.getLongExtra("fileSize",0);
                String path=data.getStringExtra("path");
                responseHelper.putString("uri",uri);
                // JS numbers are doubles, so the long size is passed as a double, e.g. 2048
                // becomes 2048.0.
                responseHelper.putDouble("fileSize",fileSize);
                responseHelper.putString("path",path);
                responseHelper.invokeResponse(callback);
                callback = null;
            }else {
                LogUtils.i("===callback===" + resultCode);
                responseHelper.invokeCancel(callback);
                callback = null;
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    private boolean passResult(int requestCode){
        // Returns true to skip when no callback is pending or the code is not 1, 2 or 3; e.g. a
        // result with code 5 from another screen is left alone.
        if(callback == null || (requestCode != REQUESTCODE&&requestCode!=INITREQUESTCODE&&requestCode!=PHOTOREQUESTCODE))return true;
        return false;
    }

    private void launchYzlCamera(){
        // Connection here is synchronous, so the preview screen starts only after connectYzlCamera
        // has reported success.
        boolean connected = this.connectYzlCamera();
        if(connected){
            Intent intent = new Intent(currentActivity, YZLCameraPreviewActivity.class);
            try {
                currentActivity.startActivityForResult(intent, REQUESTCODE);
            } catch(ActivityNotFoundException e) {
                e.printStackTrace();
                responseHelper.invokeError(callback,"连接相机失败");
            }

        }else{
            responseHelper.invokeError(callback,"连接相机失败");
        }
    }

    private boolean launchXhwCamera(){
        boolean connected=false;
        // Returns true only when the camera was already connected; otherwise connectCamera answers
        // later through onCameraConnected or onCameraConnectFailed.
        boolean isconnected=XHWCameraConnectorJava.INSTANCE.isConnected();
        if (isconnected ){
            connected=true;
            // Saved in the field because enterNextActivity, possibly called later from the
            // connector callback, uses it as the camera key.
            wifiSsid=MWifiManager.getSsid(MainApplication.getContext());
            enterNextActivity();
        } else{
            wifiSsid=MWifiManager.getSsid(MainApplication.getContext());
            LogUtils.i("获取wifi"+wifiSsid);
            // Only SSIDs starting with "XHW" are treated as this camera's network; e.g. "XHW_01"
            // connects, "Home" fails at once.
            if(wifiSsid != null && !wifiSsid.isEmpty() && wifiSsid.startsWith("XHW")){
                //进行设备连接操作
                XHWCameraConnectorJava.INSTANCE.connectCamera(wifiSsid);
            }else{
                responseHelper.invokeError(callback,"连接相机失败");
            }
        }
        return connected;
    }


    private String wifiSsid;

    //连接相机
    private boolean connectYzlCamera() {
        SdkLog.getInstance().enableSDKLog();
        boolean ret = false;
        try {
            if (null != curCamera && curCamera.isConnected()) {
                ret=true;
            } else {
                String ssid=MWifiManager.getSsid(MainApplication.getContext());
                if(ssid != null && !ssid.isEmpty()){
                    CameraManager.getInstance().createCamera(
                            CameraType.PANORAMA_CAMERA,
                            ssid, getCameraIp(),
                            1, 1);
                    curCamera = CameraManager.getInstance().getCurCamera();
                    ret = curCamera.connect(true);
                    // 相机支持时同步相机日期
                    if (ret&& curCamera.getCameraProperties().hasFuction(CameraProperties.PROP_DATE_TIME)) {
                        curCamera.getCameraProperties().setCameraDate();
                    }
                }

            }
        } catch (Exception e) {
            AppLog.e("", e.getMessage());
        }
        return ret;
    }

    private void launchLgCamera(){
        HttpConnector httpConnector;
        try{
            wifiSsid=MWifiManager.getSsid(MainApplication.getContext());
            // "<unknown ssid>" is what Android reports when the SSID cannot be read, so it counts
            // as not connected.
            if(wifiSsid!=null && !wifiSsid.isEmpty() && !wifiSsid.equals("<unknown ssid>")){
                httpConnector = new HttpConnector("192.168.1.1");
                DeviceInfo info= httpConnector.getDeviceInfo();
                LogUtils.i("相机信息："+info.getSerialNumber());
                // An empty serial number means no camera answered, so the image list screen is not
                // opened.
                if(!"".equals(info.getSerialNumber())){
                    LogUtils.i("启动相机");
                    Intent intent = new Intent(currentActivity, SC2ImageListActivity.class);
                    currentActivity.startActivityForResult(intent, REQUESTCODE);
                }else{
                    responseHelper.invokeError(callback,"连接相机失败");
                }
            }else{
                responseHelper.invokeError(callback,"连接相机失败");
                LogUtils.i("相机Wi-Finame："+wifiSsid);
            }
        }catch (Exception e){
            LogUtils.i("连接相机失败");
            responseHelper.invokeError(callback,"连接相机失败");
        }
    }

    private void disconnectCamera(){
        if(curCamera!=null){
            curCamera.disconnect();
        }
    }

    @Override
    public void onCameraConnected() {
        enterNextActivity();
    }

    @Override
    public void onCameraConnectFailed(HZCameraConnector.ErrorType errorType) {
        responseHelper.invokeError(callback,"连接相机失败");
    }

    @Override
    public void onCameraDisconnected(HZCameraConnector.ErrorType errorType) {
    }

    private void enterNextActivity(){
        // Three outcomes: success opens the take-photo screen, a needed init opens the init screen
        // (whose OK result chains on in onActivityResult), and failure replies with an error.
        HZCameraEnv.sharedEnv().switchToCamera(wifiSsid, new HZCameraEnv.ISwitchCameraDelegate() {
            @Override
            public void onSwitchToCameraSucceed(String cameraKey) {
                LogUtils.i("相机已连接");
                Intent intent=new Intent(currentActivity,XHWTakePhotoActivity.class);
                currentActivity.startActivityForResult(intent,PHOTOREQUESTCODE);
            }

            @Override
            public void onSwitchToCameraFailed(String cameraKey) {
                responseHelper.invokeError(callback,"连接相机失败");
            }

            @Override
            public void onNeedInitCamera(String cameraKey, boolean isUpdate) {
                Intent intent = new Intent(currentActivity,XHWInitCameraActivity.class);
                currentActivity.startActivityForResult(intent,INITREQUESTCODE);
            }
        });
    }

    /**
     * connectYzlCamera uses this fixed IP; launchLgCamera passes the same literal to HttpConnector
     * directly.
     */
    private String getCameraIp(){
        //ip地址固定
        return "192.168.1.1";
    }
}
