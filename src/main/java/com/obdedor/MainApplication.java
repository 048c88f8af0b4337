/*
 * Serves as the app's Application object. It gives React Native the native packages to load and
 * keeps the application context in a static field for code that has no Context of its own. The
 * host is built once per Application instance and calls getPackages when it creates its instance.
 * onCreate stores the context, so getContext returns null until the Application has been created.
 */
package com.obdedor;

import android.app.Application;
import android.content.Context;

import com.calnovel.QuickMd5Package;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactlibrary.ReactNativePanoramaViewPackage;
import com.valtano.ThirdPartyModule;
import com.velnefen.SplashManager;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's Application: hands the React host its packages and keeps the app context for the
 * camera modules.
 */
public class MainApplication extends Application implements ReactApplication {
    private static Context context;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Packages are listed in the order React Native registers them; the last one is built
            // inline to add ThirdPartyModule as a native module and SplashManager as a view
            // manager.
            return Arrays.asList(
                    new SplashScreenReactPackage(),
                    new MyReactPackage(),
                    new QuickMd5Package(),
                    new ReactNativePanoramaViewPackage(),
                    new ReactPackage() {
                        @Override
                        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                            return Collections.singletonList(new ThirdPartyModule(reactContext));
                        }

                        @Override
                        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                            return Collections.singletonList(new SplashManager());
                        }
                    });
        }
    };

    public static Context getContext() {
        return context;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is the application context, not an Activity, so keeping it in a static field does
        // not hold a screen in memory.
        context = getApplicationContext();
    }
}
