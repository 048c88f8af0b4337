// Stand-in for React Native's host (its runtime can't run on a JVM): creates the React context with every
// registered native module and view manager, keeps the current activity, and passes the activity's
// lifecycle and results on to the listeners the modules registered. JS calls arrive through
// bridge.JavaMethodWrapper.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<NativeModule> mModules = new ArrayList<>();
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private ReactApplicationContext mContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public synchronized ReactApplicationContext createReactContext() {
        if (mContext == null) {
            mContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : mPackages) {
                mModules.addAll(reactPackage.createNativeModules(mContext));
                mViewManagers.addAll(reactPackage.createViewManagers(mContext));
            }
        }
        return mContext;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mContext;
    }

    public List<NativeModule> getNativeModules() {
        return mModules;
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public NativeModule getNativeModule(String name) {
        for (NativeModule module : mModules) {
            if (module.getName().equals(name)) return module;
        }
        return null;
    }

    public ViewManager getViewManager(String name) {
        for (ViewManager manager : mViewManagers) {
            if (manager.getName().equals(name)) return manager;
        }
        return null;
    }

    public void onHostResume(Activity activity) {
        mContext.setCurrentActivity(activity);
        // Listeners hear every resume call here, whereas React Native passes a resume on only when
        // the host was not already resumed.
        for (LifecycleEventListener listener : mContext.getLifecycleEventListeners()) listener.onHostResume();
    }

    public void onHostPause(Activity activity) {
        // The activity argument is ignored here, whereas React Native checks it against the
        // current activity before pausing.
        for (LifecycleEventListener listener : mContext.getLifecycleEventListeners()) listener.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (mContext.getCurrentActivity() == activity) {
            for (LifecycleEventListener listener : mContext.getLifecycleEventListeners()) listener.onHostDestroy();
            mContext.setCurrentActivity(null);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // This throws when no context exists yet, whereas React Native skips the call.
        for (ActivityEventListener listener : mContext.getActivityEventListeners()) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityEventListener listener : mContext.getActivityEventListeners()) listener.onNewIntent(intent);
    }
}
