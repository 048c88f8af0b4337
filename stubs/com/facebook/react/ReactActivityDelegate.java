// Stand-in for React Native's host (its runtime can't run on a JVM): loads the app for its activity.
// With no JS engine, the root view stays empty; the React context, its modules and view managers are
// created as the real host does when it starts.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        getReactInstanceManager().createReactContext().setCurrentActivity(mActivity);
        mActivity.setContentView(new FrameLayout(mActivity));
    }

    protected void onResume() {
        // These calls create the instance manager when there is none, whereas React Native's
        // delegate skips them until the host has an instance.
        getReactInstanceManager().onHostResume(mActivity);
    }

    protected void onPause() {
        getReactInstanceManager().onHostPause(mActivity);
    }

    protected void onDestroy() {
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        getReactInstanceManager().onNewIntent(intent);
    }
}
