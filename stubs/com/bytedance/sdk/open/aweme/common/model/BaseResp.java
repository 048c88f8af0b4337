// Stand-in for the Douyin open SDK (sign-in services are not rebuilt): an answer.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;

    @Override
    public String toString() {
        return "{errorCode=" + errorCode + "}";
    }
}
