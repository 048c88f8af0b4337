// Stand-in for the Kwai sign-in SDK (sign-in services are not rebuilt): a login response.
package com.kwai.auth.common;

public class InternalResponse {
    private final String mCode;

    public InternalResponse(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
