/*
 * Connects to a camera by SSID from a React Native context and initialises it when the library
 * asks. init stores the SSID and contexts, sets up HZCameraEnv, registers this object with
 * CameraConnector, then on a new thread either goes straight on if already connected or asks
 * HZCameraConnector to connect. A connection leads to switchToCamera, whose delegate either
 * reports success or requests initialisation, which runs initCamera. Initialisation success or
 * failure clears initDoing, and a failed connect unregisters this callback.
 */
package com.velnefen.xhwcamera

import android.content.Context
import android.util.Log
import android.widget.Button
import android.widget.TextView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.bralelor.camera.library.cameramanager.HZCameraConnector
import com.bralelor.camera.library.cameramanager.HZCameraEnv

public class XhwControl : HZCameraConnector.ICallback{
  private val TAKE_PHOTO_TYPE = "TAKE_PHOTO_TYPE"
  private val PHOTO_LIST_TYPE = "PHOTO_LIST_TYPE"
  private var enterType = ""
  private var sceneName = "unnamed"
  private var initDoing = false
  lateinit var mContext: Context
  lateinit var reactAppContext: ReactApplicationContext
  private var mSSIDStr = ""
  private lateinit var mHotspotTv : TextView
  private lateinit var mConnectBtn : Button
  private lateinit var mProgressTv : TextView
  private lateinit var mInitDescTv : TextView
  /**
   * Call before anything else: mContext and reactAppContext are lateinit and only set here, and
   * HZCameraEnv.setup runs before registration and the connect attempt.
   */
  fun init(ssid: String, context: Context, reactAppContext: ReactApplicationContext) {
    mSSIDStr = ssid
    mContext = context
    this.reactAppContext = reactAppContext;
    Log.d("xxxxx:", "___onINIT___________")
    HZCameraEnv.setup(context)
    CameraConnector.registerCallback(this)
    // Connecting starts on a new thread, so an already-connected camera reaches onCameraConnected
    // and switchToCamera from that thread.
    Thread { onConnectClicked() }.start()
  }
  private fun switchToCamera() {
    // Three outcomes: success posts handleEnterNextPage to the UI thread, failure only logs, and
    // onNeedInitCamera starts startInit whatever isUpdate is.
    HZCameraEnv.sharedEnv().switchToCamera(mSSIDStr, object : HZCameraEnv.ISwitchCameraDelegate {
      override fun onSwitchToCameraSucceed(ssid: String?) {
        Log.d("xxx", "_______onSwitchToCameraSucceed______")
        UiThreadUtil.runOnUiThread { handleEnterNextPage() }
      }
      override fun onSwitchToCameraFailed(ssid: String?) {
        Log.d("xxxxx", "aaaaaaasdfXsdfsdfsdfdfsdf");
      }
      override fun onNeedInitCamera(ssid: String?, isUpdate: Boolean) {
        startInit();
      }
    })
  }
  private fun startInit() {
    Log.d("xxxxx","START INIT........")
    HZCameraEnv.sharedEnv().initCamera(object : HZCameraEnv.IInitProgressDelegate {
      override fun onInitStart() {
        Log.d("xxxxx","START INIT1........")
        UiThreadUtil.runOnUiThread { onStartInit() }
      }
      override fun onInitFailed(errorCode: Int) {
        Log.d("xxxxx","START INIT2........")
        // A failed initialisation starts another connect attempt when the connection has gone,
        // which can lead back to switchToCamera and a new initialisation.
        if (!CameraConnector.isConnected) onConnectClicked()
        UiThreadUtil.runOnUiThread { onInitFailed() }
      }
      override fun onInitProgress(progress: Int) {
        Log.d("xxxxx","START INIT3........")
        UiThreadUtil.runOnUiThread { updateProgress(progress) }
      }
      override fun onInitSucceed() {
        var res: WritableMap = WritableNativeMap()
        res.putInt("num", 100)
        UiThreadUtil.runOnUiThread { onFinishInit() }
        // Called on the delegate's thread, unlike the UI-thread call after
        // onSwitchToCameraSucceed.
        handleEnterNextPage()
      }
    })
  }
  private fun updateProgress(progress: Int) {
    Log.d("xxxxxx",progress.toString())
  }
  private fun onStartInit() {
  }
  //成功
  private fun onFinishInit() {

    Log.d("xxxx","1111111______onFinishInit")
    initDoing = false
  }
  private fun onInitFailed() {
    initDoing = false
  }
  /*尝试连接相机设备*/
  private fun onConnectClicked() {

    // When already connected, the connector's callback is skipped and onCameraConnected is called
    // directly; otherwise the result arrives through the ICallback methods.
    if (CameraConnector.isConnected) {
      onCameraConnected();
    } else {
      HZCameraConnector.sharedConnector().connectCamera(mSSIDStr);
    }
  }
  //连接失败
  override fun onCameraConnectFailed(errType: HZCameraConnector.ErrorType?) {

    Log.d("xxxxx:", "onCameraConnectFailed")
    // After a failure this object no longer receives connector events until init registers it
    // again.
    CameraConnector.unregisterCallback(this)
    when(errType) {
      HZCameraConnector.ErrorType.kHotspotInvalid -> {

      }
      else -> {}
    }
  }
  override fun onCameraConnected() {

    Log.d("xxxxx:", "___onCameraConnected___________")
    switchToCamera();
  }
  /**
   * A disconnect only logs here; reconnecting happens only from a failed initialisation in
   * startInit.
   */
  override fun onCameraDisconnected(errType: HZCameraConnector.ErrorType?) {
    Log.d("xxxxx:", "___onCameraConnected2___________")
  }
  private fun handleEnterNextPage() {

  }
}
