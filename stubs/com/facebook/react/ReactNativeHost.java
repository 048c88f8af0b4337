// Stand-in for React Native's host (its runtime can't run on a JVM): holds the app's package list and
// the one instance manager made from it.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public boolean getUseDeveloperSupport() {
        // This is fixed to false here, whereas React Native leaves it abstract for the app to
        // decide.
        return false;
    }

    protected String getJSMainModuleName() {
        return "index";
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    public synchronized boolean hasInstance() {
        return mReactInstanceManager != null;
    }
}
