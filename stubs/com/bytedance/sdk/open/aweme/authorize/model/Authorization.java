// Stand-in for the Douyin open SDK (sign-in services are not rebuilt): the sign-in request and its answer.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Request extends BaseReq {
        public static final int TYPE = 1;
        public String scope;
    }

    public static class Response extends BaseResp {
        public final String authCode;

        public Response(int errorCode, String authCode) {
            this.errorCode = errorCode;
            this.authCode = authCode;
        }

        @Override
        public String toString() {
            return "{errorCode=" + errorCode + ", authCode=" + authCode + "}";
        }
    }
}
