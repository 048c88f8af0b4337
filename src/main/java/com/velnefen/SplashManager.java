/*
 * Registers a native view with React Native under the name SplashAdView: each JS element gets a
 * new SplashView, and native events reach JS through the direct event onEvent.
 */
package com.velnefen;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

public class SplashManager extends SimpleViewManager<SplashView> {
    public static final String REACT_CLASS = "SplashAdView";

    /**
     * Holds only the most recently created view; each createViewInstance overwrites it.
     */
    private SplashView cView;//定义视图
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public SplashView createViewInstance(ThemedReactContext context) {
        return cView = new SplashView(context);
    }
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {//事件监听
        MapBuilder.Builder builder = MapBuilder.builder();
        // Maps the native event name onEvent to the JS prop onEvent, so a view emitting it calls
        // that prop.
        builder.put("onEvent", MapBuilder.of("registrationName", "onEvent"));
        return builder.build();
    }

    @Override
    public void onDropViewInstance(SplashView view) {
    }
}
