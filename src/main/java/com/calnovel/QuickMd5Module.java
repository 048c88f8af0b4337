/*
 * Exposes a React Native module named QuickMd5 whose one synchronous method loads the native
 * quickmd5 library and passes it the JavaScript runtime pointer and the app's files directory
 * path.
 */
package com.calnovel;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class QuickMd5Module extends ReactContextBaseJavaModule {
  public static final String NAME = "QuickMd5";

  public QuickMd5Module(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Blocking, so JavaScript receives the boolean directly. The library must be loaded before
   * initialize is called, because the native method is only linked after loadLibrary.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean install() {
    try {
      System.loadLibrary("quickmd5");
      ReactApplicationContext context = getReactApplicationContext();
      initialize(context.getJavaScriptContextHolder().get(), context.getFilesDir().getAbsolutePath());
      return true;
    } catch (Exception | UnsatisfiedLinkError exception) {
      return false;
    }
  }

  private static native void initialize(long jsiPointer, String docDirPath);
}
