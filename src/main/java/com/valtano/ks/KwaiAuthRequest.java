/*
 * Builds and launches a Kwai SDK login request. The nested Builder collects state, login type and
 * auth mode, reads the app id and scope from the KwaiAuthAPI singleton, validates every value,
 * then has the request create its inner SDK request. execute later runs on the activity's UI
 * thread: it turns that inner request into an intent, attaches the request's bundle and starts the
 * login activity. A launch failure is reported through the SDK's login listener.
 */
package com.valtano.ks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.auth.KwaiAuthAPI;
import com.kwai.auth.common.InternalRequest;
import com.kwai.auth.common.KwaiConstants;
import com.kwai.auth.login.kwailogin.applogin.LoginRequest;
import com.kwai.auth.login.kwailogin.h5login.H5LoginRequest;
import com.kwai.auth.utils.ResourceManager;

public class KwaiAuthRequest {

    @KwaiConstants.LoginType
    private int loginType;
    @KwaiConstants.Platform
    private String[] platformArray;
    private String appId;
    private String scope;
    private String state;
    private String authType;
    /**
     * The SDK request chosen by loginType. It is assigned only in createRequest, which build
     * always calls.
     */
    private InternalRequest mRequest;
    private static final String TAG = "GameKwaiLoginRequest";

    /**
     * Private, so instances come only from Builder.build.
     */
    private KwaiAuthRequest() {
    }

    /**
     * Chooses app or H5 login from loginType. build has already rejected any other value, so the
     * default branch is not reached through the builder.
     */
    private void createRequest() {
        // 1 = app login, 2 = H5 login
        switch (loginType) {
            case 1:
                mRequest = new LoginRequest(scope, state, authType);
                break;
            case 2:
                mRequest = new H5LoginRequest(scope, state, authType);
                break;
            default:
                break;
        }
        mRequest.setAppId(appId);
    }

    /**
     * Returns false without acting when the activity is null or finishing. Otherwise it posts the
     * launch to the UI thread and returns true at once, so true means the launch was scheduled,
     * not that it started. packageName is passed to buildIntent to target the app.
     */
    public boolean execute(final KwaiAuthAPI kwaiAuthAPI, final Activity activity, @KwaiConstants.Platform final String packageName) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = mRequest.buildIntent(activity, packageName);

                Bundle bundle = new Bundle();
                toBundle(activity, bundle);
                intent.putExtras(bundle);

                try {
                    // Checked again because the activity can finish between posting and running.
                    if (activity.isFinishing()) {
                        Log.e(TAG, "Please don't finish activity");
                        return;
                    }
                    activity.startActivityForResult(intent, 0);
                    if (mRequest.hasForwardAnime()) {
                        activity.overridePendingTransition(ResourceManager.findAnimByName(activity, "kwai_fade_in"), 0);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Kwai activity not found");
                    kwaiAuthAPI.getLoginListener().onFailed("fail", 0, "Kwai activity not found");
                }
            }
        });
        return true;
    }

    private void toBundle(Activity activity, Bundle bundle) {
        // The caller's package name is set before mRequest writes its fields into the bundle.
        mRequest.setPackageName(activity.getPackageName());
        mRequest.toBundle(activity.getApplicationContext(), bundle);
    }

    public String getState() {
        return state;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPlatformArray(@KwaiConstants.Platform String[] platformArray) {
        this.platformArray = platformArray;
    }

    @KwaiConstants.Platform
    public String[] getPlatformArray() {
        return platformArray;
    }

    /**
     * Fields start at 0 and null. A loginType left at 0 fails validation in build.
     */
    public static final class Builder {

        @KwaiConstants.LoginType
        private int loginType;
        @KwaiConstants.AuthMode
        private String authMode;
        @KwaiConstants.Platform
        private String[] platformArray;
        private String state;

        public KwaiAuthRequest build() {
            KwaiAuthRequest request = new KwaiAuthRequest();
            // Depends on KwaiAuthAPI already being initialised and holding an app id and scope;
            // ThirdPartyModule sets these by reflection.
            String appId = KwaiAuthAPI.getInstance().getAppId();
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("appId is empty, please set in build.gradle");
            }
            request.appId = appId;
            String scope = KwaiAuthAPI.getInstance().getAppScope();
            if (TextUtils.isEmpty(scope)) {
                throw new IllegalArgumentException("scope is empty");
            }
            request.scope = scope;
            if (TextUtils.isEmpty(state)) {
                throw new IllegalArgumentException("state is empty");
            }
            request.setState(state);
            if (loginType != 1 && loginType != 2) {
                throw new IllegalArgumentException("loginType is illegal");
            }
            request.setLoginType(loginType);
            // Only "code" passes. Any other mode, for example "token", throws.
            if (!authMode.equals("code")) {
                throw new IllegalArgumentException("authMode is illegal");
            }
            request.setAuthType(authMode);
            // A null or empty platform list becomes the single entry kwai_app, and that default is
            // also written back into the builder.
            if (platformArray == null || platformArray.length == 0) {
                platformArray = new String[]{
                        "kwai_app",
                };
            }
            request.setPlatformArray(platformArray);
            // Runs last because it reads the appId, scope, state, authType and loginType assigned
            // above.
            request.createRequest();
            return request;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setLoginType(@KwaiConstants.LoginType int loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setAuthMode(String authMode) {
            this.authMode = authMode;
            return this;
        }

        public Builder setPlatformArray(@KwaiConstants.Platform String[] platformArray) {
            this.platformArray = platformArray;
            return this;
        }
    }
}
