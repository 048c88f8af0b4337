/*
 * Minimal React Native native module that only passes the context to its base class and exposes
 * the name under which JS finds it.
 */
package com.reactlibrary;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The panorama view's native module. JS only needs it registered; it has no methods of its own.
 */
public class ReactNativePanoramaViewModule extends ReactContextBaseJavaModule {

    public ReactNativePanoramaViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS looks the module up by this exact string, so renaming it breaks the JS side.
        return "ReactNativePanoramaView";
    }
}
