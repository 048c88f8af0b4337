// Stand-in for the Kwai sign-in SDK (sign-in services are not rebuilt): keeps the app's id, scope and login listener, and
// hands a request to the Kwai app of each platform it names.
package com.kwai.auth;

import android.app.Activity;
import android.app.Application;

import com.valtano.ks.KwaiAuthRequest;

public class KwaiAuthAPI {
    private static KwaiAuthAPI sInstance;
    private String sAppId;
    private String sAppScope;
    private ILoginListener mLoginListener;

    public static synchronized void init(Application application) {
        if (sInstance == null) sInstance = new KwaiAuthAPI();
    }

    public static KwaiAuthAPI getInstance() {
        return sInstance;
    }

    public String getAppId() {
        return sAppId;
    }

    public String getAppScope() {
        return sAppScope;
    }

    public ILoginListener getLoginListener() {
        return mLoginListener;
    }

    public boolean sendRequest(Activity activity, KwaiAuthRequest request, ILoginListener listener) {
        mLoginListener = listener;
        for (String platform : request.getPlatformArray()) {
            if (request.execute(this, activity, platform)) return true;
        }
        return false;
    }
}
