// Stand-in for the Kwai sign-in SDK (sign-in services are not rebuilt): a request to the Kwai app, as the intent that starts its
// login screen (in the package of the platform asked for) with the request's values as extras.
package com.kwai.auth.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class InternalRequest {
    private final String mScope, mState, mAuthType;
    private String mAppId, mPackageName;

    protected InternalRequest(String scope, String state, String authType) {
        mScope = scope;
        mState = state;
        mAuthType = authType;
    }

    protected abstract String getAction();

    public abstract boolean hasForwardAnime();

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public Intent buildIntent(Activity activity, String packageName) {
        return new Intent(getAction()).setPackage(packageName);
    }

    public void toBundle(Context context, Bundle bundle) {
        bundle.putString("kwai_request_app_id", mAppId);
        bundle.putString("kwai_request_scope", mScope);
        bundle.putString("kwai_request_state", mState);
        bundle.putString("kwai_request_auth_type", mAuthType);
        bundle.putString("kwai_request_package_name", mPackageName);
    }
}
