// Stand-in for the Kwai sign-in SDK (sign-in services are not rebuilt): a login on Kwai's web page.
package com.kwai.auth.login.kwailogin.h5login;

import com.kwai.auth.common.InternalRequest;

public class H5LoginRequest extends InternalRequest {
    public H5LoginRequest(String scope, String state, String authType) {
        super(scope, state, authType);
    }

    @Override
    protected String getAction() {
        return "com.kwai.auth.login.H5_LOGIN";
    }

    @Override
    public boolean hasForwardAnime() {
        return true;
    }
}
