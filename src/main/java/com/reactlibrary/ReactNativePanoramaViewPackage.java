/*
 * Registers ReactNativePanoramaViewModule as the single native module of this package and returns
 * no view managers, so the package adds no native UI components of its own.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReactNativePanoramaViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument makes the list a List<NativeModule> rather than a list of the
        // concrete module class.
        return Arrays.<NativeModule>asList(
                new ReactNativePanoramaViewModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
