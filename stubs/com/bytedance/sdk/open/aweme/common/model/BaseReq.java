// Stand-in for the Douyin open SDK (sign-in services are not rebuilt): a request.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
