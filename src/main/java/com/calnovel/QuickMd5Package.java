/*
 * Registers QuickMd5Module as this package's only native module and contributes no view managers,
 * so React Native gets the JSI installer and no UI components.
 */
package com.calnovel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class QuickMd5Package implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module bound to the given context is created on every call.
        return Collections.singletonList(new QuickMd5Module(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
