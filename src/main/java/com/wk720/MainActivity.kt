/*
 * Runs the React Native component "wk720" in one activity, showing a splash screen first and
 * letting a delegate set up React.
 */
package com.wk720

import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import org.devio.rn.splashscreen.SplashScreen

class MainActivity : ReactActivity() {

  override fun getMainComponentName(): String = "wk720"

  override fun onCreate(savedInstanceState: Bundle?) {
    // Shown before super.onCreate so the splash is up before React Native starts loading.
    SplashScreen.show(this, R.style.AppTheme, true)
    super.onCreate(savedInstanceState)
  }

  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return DefaultReactActivityDelegate(
        this,
        mainComponentName,
        DefaultNewArchitectureEntryPoint.fabricEnabled
    )
  }
}
