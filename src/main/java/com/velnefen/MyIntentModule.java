/*
 * Bridges React Native calls to native camera and Wi-Fi settings screens. A JS call picks a camera
 * family by its "type" option, connects to it over the phone's current Wi-Fi, and opens a capture
 * or image-list activity for result. The JS callback from launchCamera is kept in a field until
 * onActivityResult turns the returned extras into a success, error or cancel reply through
 * ResponseHelper and clears it. The xhw path is asynchronous: hzSetup must run first, and
 * connection events then lead to enterNextActivity, which may chain an init activity before the
 * photo activity. currentActivity and wifiSsid are shared between the JS entry points and these
 * later callbacks.
 */
package com.velnefen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.obdedor.ResponseHelper;
import com.velnefen.lgcamera.ImageListActivity;
import com.obdedor.lgsc2.SC2ImageListActivity;
import com.obdedor.lgsc2.network.DeviceInfo;
import com.obdedor.lgsc2.network.HttpConnector;
import com.velnefen.xhwcamera.XHWCameraConnectorJava;
import com.velnefen.xhwcamera.XHWInitCameraActivity;
import com.velnefen.xhwcamera.XHWTakePhotoActivity;
import com.obdedor.yzlcamera.Log.AppLog;
import com.obdedor.yzlcamera.Log.SdkLog;
import com.obdedor.yzlcamera.MyCamera.CameraManager;
import com.obdedor.yzlcamera.MyCamera.CameraType;
import com.obdedor.yzlcamera.MyCamera.MyCamera;
import com.obdedor.yzlcamera.PhotoPbActivity;
import com.obdedor.yzlcamera.SdkApi.CameraProperties;
import com.velnefen.yzlcamera.YZLCameraPreviewActivity;
import com.obdedor.yzlcamera.data.SystemInfo.MWifiManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.bralelor.camera.library.cameramanager.HZCameraConnector;
import com.bralelor.camera.library.cameramanager.HZCameraEnv;

public class MyIntentModule extends ReactContextBaseJavaModule implements ActivityEventListener, HZCameraConnector.ICallback {
    /**
     * Static handle set by the first module instance; later instances leave it unchanged.
     */
    public static ReactApplicationContext mContext;

    /**
     * REQUESTCODE, INITREQUESTCODE and PHOTOREQUESTCODE are the only request codes
     * onActivityResult acts on; passResult drops any other.
     */
    private static final int REQUESTCODE = 1;
    /**
     * A result code, not a request code: activities return it with a "msg" extra to signal
     * failure. Its value 1 equals Activity.RESULT_FIRST_USER and differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    private static final int ERRORCODE = 1;
    private static final int INITREQUESTCODE = 2;
    private static final int PHOTOREQUESTCODE = 3;
    private ResponseHelper responseHelper = new ResponseHelper();
    /**
     * The pending JS callback of the current launchCamera call; it is nulled after each final
     * reply, and while null every activity result is dropped.
     */
    protected Callback callback;
    private Activity currentActivity;
    private String wifiSsid;
    private MyCamera curCamera;
    private ReactApplicationContext mReactContext;
    /**
     * Registering as activity listener lets onActivityResult receive returns from the activities
     * started with startActivityForResult below.
     */
    public MyIntentModule(ReactApplicationContext context){
        super(context);
        if(mContext==null){
            mContext=context;
        }
        mReactContext=context;
        context.addActivityEventListener(this);

    }
    @Override
    public String getName(){
        return  "MyIntentModule";
    }


    @ReactMethod
    public void previewPhoto(ReadableMap options,final Callback callback){
        // A plain startActivity, so no result comes back; the callback is used only for the
        // missing-activity error.
        currentActivity = getCurrentActivity();
        if(currentActivity == null){
            responseHelper.invokeError(callback,"can't find current Activity");
            return;
        }
        String path = options.getString("path");
        Intent intent = new Intent(currentActivity, PhotoPbActivity.class);
        intent.putExtra("path", path);
        LogUtils.i("_______"+path);
        currentActivity.startActivity(intent);

    }
    @ReactMethod
    public void hzSetup(){
        Log.d("xx","HZ INIT---------");
        mReactContext.addActivityEventListener(this);
        XHWCameraConnectorJava.INSTANCE.registerCallback(this);
        HZCameraEnv.setup(mReactContext);
    }

    @ReactMethod
    public void startWifiSettings(){
         // This method takes no callback, so its error goes to the one stored by the last
         // launchCamera call.
         currentActivity = getCurrentActivity();
        if(currentActivity == null){
            responseHelper.invokeError(callback,"can't find current Activity");
            return;
        }
        Intent intent=new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        currentActivity.startActivity(intent);

    }
    @ReactMethod
    public void launchCamera(ReadableMap options , final Callback callback){
        LogUtils.i("启动相机");

        // Stored before the activity check so both the launch helpers' error replies and the later
        // onActivityResult use this callback.
        this.callback=callback;
        currentActivity = getCurrentActivity();
        if(currentActivity == null){
            responseHelper.invokeError(callback,"can't find current Activity");
            return;
        }

        // "yzl", "xhw" and "wulian" pick their helpers; any other value falls through to the LG
        // camera, so type "abc" leads to launchLgCamera.
        String type=options.getString("type");
        if(type.equals("yzl")){
            launchYzlCamera();
        }else {
            if(type.equals("xhw")){
                launchXhwCamera();
            }else {
                    if(type.equals("wulian")){
                        launchWuLianCamera();
                    }else {
                        launchLgCamera();

                    }

            }

        }

    }

    /***
     * 结束后回调
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        // Skips results when no launchCamera call is pending or the request code is not one of the
        // three used here.
        if(passResult(requestCode))
            return;
        // Clears values left in the helper from an earlier reply before new ones are put.
        responseHelper.cleanResponse();

        /*xhw*/
        if(requestCode==INITREQUESTCODE){
            // 初始化activity结束
            if(resultCode==ERRORCODE){
                // The init activity returned ERRORCODE; its msg extra goes to JS and the pending
                // callback is released.
                String msg=data.getStringExtra("msg");
                responseHelper.invokePhotoError(callback,msg);
                callback = null;
            }else {
                // A successful init chains into the photo activity, keeping the callback pending
                // for that second result under PHOTOREQUESTCODE.
                if(resultCode == Activity.RESULT_OK){
                   Intent intent = new Intent(currentActivity,XHWTakePhotoActivity.class);
                    currentActivity.startActivityForResult(intent,PHOTOREQUESTCODE);
                } else{
                    responseHelper.invokeCancel(callback);
                    callback = null;
                }

            }
            // Returning here keeps an init result out of the photo-result handling below.
            return;
        }
        /*xhw end*/
        /*拍照*/
        if(resultCode==ERRORCODE){
            // Results for REQUESTCODE and PHOTOREQUESTCODE are handled alike from here.
            String msg=data.getStringExtra("msg");
            responseHelper.invokePhotoError(callback,msg);
            callback = null;
            LogUtils.i("===ERRORCODE==="+resultCode);

        }else {
            if(resultCode == Activity.RESULT_OK){
                String uri= data.getStringExtra("uri");
                // fileSize defaults to 0 when the extra is absent and is sent as a double, so 2048
                // bytes reaches JS as 2048.0.
                long fileSize=data.getLongExtra("fileSize",0);
                String path=data.getStringExtra("path");
                this.responseHelper.putString("uri", uri);
                this.responseHelper.putDouble("fileSize", fileSize);
                this.responseHelper.putString("path",path);
                responseHelper.invokeResponse(callback);
                callback = null;
            } else {
                // Any other result code, such as RESULT_CANCELED (0), is reported as a cancel.
                LogUtils.i("===callback==="+resultCode);
                responseHelper.invokeCancel(callback);
                callback = null;

            }

        }


    }
    /**
     * Returns true when the result should be skipped.
     */
    private boolean passResult(int requestCode) {
        if ((this.callback == null) ||
                (requestCode != REQUESTCODE && requestCode!=INITREQUESTCODE && requestCode!=PHOTOREQUESTCODE))
            return true;

        return false;
    }

    /**
     * 启动yzl相机
     */
    private void launchYzlCamera(){
        // The connection is made synchronously first; only a connected camera leads to the preview
        // activity, whose result returns under REQUESTCODE.
        boolean isConnect=connectYzlCamera();
        if(!isConnect){
            responseHelper.invokeError(callback,"连接相机失败");
            return;
        }
        try {
            Intent intent = new Intent(currentActivity, YZLCameraPreviewActivity.class);
            currentActivity.startActivityForResult(intent, REQUESTCODE);

        } catch (ActivityNotFoundException ex) {
            // Thrown when the preview activity cannot be resolved, and reported as a connection
            // failure.
            ex.printStackTrace();
            responseHelper.invokeError(callback,"连接相机失败");
        }
    }
    /**
     * Returns true only when the connector is already connected; otherwise it asks the connector
     * to join the current SSID and returns false, with the outcome arriving later through
     * onCameraConnected or onCameraConnectFailed.
     */
    private boolean launchXhwCamera(){
        Log.d("xx","init__________");
        if(XHWCameraConnectorJava.INSTANCE.isConnected()){
            // The SSID is read in both branches because enterNextActivity uses it as the camera
            // key.
            wifiSsid=MWifiManager.getSsid(mReactContext);
            enterNextActivity();
            Log.d("xx","init___2_______");
            return true;
        }else {
            //判断 wifi连接
            wifiSsid=MWifiManager.getSsid(mReactContext);
            LogUtils.i("获取wifi"+wifiSsid);
            // A null or empty SSID means no Wi-Fi network to treat as the camera.
            if(wifiSsid==null||wifiSsid.isEmpty()){
                Log.d("xx","init___6_______"+wifiSsid);
                responseHelper.invokeError(callback,"连接相机失败");
                return false;
            }else {
                HZCameraConnector.sharedConnector().connectCamera(wifiSsid);
            }
        }
        return false;
    }

    /***
     * 连接相机
     * @return
     */
    private boolean connectYzlCamera(){
        //日志代码，用于跟踪
        SdkLog.getInstance().enableSDKLog();
        // An already connected camera is reused; otherwise a camera is created from the current
        // SSID and the fixed address from getCameraIp, and the result of connect decides the
        // return.
        boolean connected = false;
        try {
            if(curCamera != null && curCamera.isConnected()){
                return true;
            }else {
                //判断 wifi连接
                String cameraSsid=MWifiManager.getSsid(mReactContext);
                if(cameraSsid==null||cameraSsid.isEmpty()){
                    return false;
                }
                //创建 相机
                CameraManager.getInstance().createCamera(
                        CameraType.PANORAMA_CAMERA, cameraSsid ,getCameraIp(),
                        1,
                        1);
                curCamera = CameraManager.getInstance().getCurCamera();

                connected = curCamera.connect(true);//链接相机
                if(connected){
                    // After a successful connect, the camera clock is set to the phone's only when
                    // the camera reports the date-time property.
                    if(curCamera.getCameraProperties().hasFuction(CameraProperties.PROP_DATE_TIME)){
                        curCamera.getCameraProperties().setCameraDate();//设置相机时间与手机时间一致
                    }
                }
            }
        }catch (Exception e){
           // Any exception leaves connected false, so launchYzlCamera reports a connection
           // failure.
           AppLog.e("",e.getMessage());
        }
        return connected;
    }

    /**
     * 启动 LGSC2 相机
     */
    private void launchLgCamera(){
        try {
            wifiSsid = MWifiManager.getSsid(mReactContext);
            //判断 wifi连接
            if(wifiSsid==null || wifiSsid.isEmpty() || wifiSsid.equals("<unknown ssid>")){
                // Besides null and empty, the SSID "<unknown ssid>" is rejected; Android's
                // WifiInfo returns that text when the SSID cannot be read.
                responseHelper.invokeError(callback,"连接相机失败");
                LogUtils.i("相机Wi-Finame："+wifiSsid);

            }else {
                // Queries device info over HTTP at the fixed camera address; an empty serial
                // number is taken as no camera answering.
                HttpConnector camera = new HttpConnector("192.168.1.1");
                DeviceInfo deviceInfo = camera.getDeviceInfo();
                LogUtils.i("相机信息："+deviceInfo.getSerialNumber());
                if("".equals(deviceInfo.getSerialNumber())){
                    responseHelper.invokeError(callback,"连接相机失败");
                }else {
                    LogUtils.i("启动相机");
                    // The model picks the list screen: the one exact model string checked below
                    // opens ImageListActivity, any other non-empty model opens
                    // SC2ImageListActivity, and both report under REQUESTCODE.
                    if(deviceInfo.getModel()==null || deviceInfo.getModel().isEmpty()){
                        responseHelper.invokeError(callback,"");
                        return;
                    }else if(deviceInfo.getModel().equals("RICOH THETA SC")){
                        LogUtils.i("启动相机"+deviceInfo.getModel()+"---------------z");
                    Intent intent = new Intent(currentActivity, ImageListActivity.class);
                    currentActivity.startActivityForResult(intent, REQUESTCODE);
                    }else {
                        LogUtils.i("启动相机---11111------------z");
                        Intent intent = new Intent(currentActivity, SC2ImageListActivity.class);
                        currentActivity.startActivityForResult(intent, REQUESTCODE);
                    }
                }
            }
        }catch (Exception e){
            // Any exception, such as a failed HTTP query, becomes a connection-failure reply.
            LogUtils.i("连接相机失败");
            responseHelper.invokeError(callback,"连接相机失败");

        }

    }

    /**
     * 启动无练相机
     * @return
     */
    private boolean launchWuLianCamera(){

        return true;
    }
    private void disconnectCamera(){
        if(curCamera != null)
        {
            curCamera.disconnect();
        }
    }
    private String getCameraIp(){
        return "192.168.1.1";
    }

    @Override
    public void onCameraConnected() {
        // Reached after connectCamera in launchXhwCamera succeeds; continues as the
        // already-connected branch does.
        enterNextActivity();

    }

    @Override
    public void onCameraConnectFailed(HZCameraConnector.ErrorType errorType) {
        Log.d("xx","zzzzz "+errorType.toString());
        // Fails the pending launch with the same message as the other connection failures.
        responseHelper.invokeError(callback,"连接相机失败");
    }

    @Override
    public void onCameraDisconnected(HZCameraConnector.ErrorType errorType) {

    }
    /**
     * Switches the camera environment to the camera keyed by wifiSsid; the delegate opens the
     * photo activity, reports failure, or first opens the init activity, whose successful result
     * onActivityResult turns into the photo activity.
     */
    private void enterNextActivity(){
        // Uses the name launchXhwCamera stored in wifiSsid.
        HZCameraEnv.sharedEnv().switchToCamera(wifiSsid, new HZCameraEnv.ISwitchCameraDelegate() {
            @Override
            public void onSwitchToCameraSucceed(String cameraKey) {
                LogUtils.i("相机已连接");
                Intent intent = new Intent(currentActivity, XHWTakePhotoActivity.class);
                currentActivity.startActivityForResult(intent,PHOTOREQUESTCODE);

            }

            @Override
            public void onSwitchToCameraFailed(String cameraKey) {
                responseHelper.invokeError(callback,"连接相机失败");
            }

            @Override
            public void onNeedInitCamera(String cameraKey, boolean isUpdate) {

            Intent  intent = new Intent(currentActivity,XHWInitCameraActivity.class);//新建一个Intent来响应页面切换
                currentActivity.startActivityForResult(intent,INITREQUESTCODE);
            }
        });

    }
    /**
     * Required by ActivityEventListener; new intents need no handling here.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }


}
