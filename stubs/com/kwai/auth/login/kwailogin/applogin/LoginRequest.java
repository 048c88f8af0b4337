// Stand-in for the Kwai sign-in SDK (sign-in services are not rebuilt): a login in the Kwai app.
package com.kwai.auth.login.kwailogin.applogin;

import com.kwai.auth.common.InternalRequest;

public class LoginRequest extends InternalRequest {
    public LoginRequest(String scope, String state, String authType) {
        super(scope, state, authType);
    }

    @Override
    protected String getAction() {
        return "com.kwai.auth.login.APP_LOGIN";
    }

    @Override
    public boolean hasForwardAnime() {
        return false;
    }
}
