// Stand-in for the Douyin open SDK (sign-in services are not rebuilt): the Douyin app sends its requests and answers as intent
// extras (their type under KEY_TYPE); an intent without them is an error intent. authorize asks the
// Douyin app to sign in and returns false when no Douyin app takes the intent.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    public static final String KEY_TYPE = "_bytedance_params_type";
    private static DouYinOpenConfig sConfig;

    public static void init(DouYinOpenConfig config) {
        sConfig = config;
    }

    public static DouYinOpenApi create(final Activity activity) {
        final String clientKey = sConfig.clientKey;
        return new DouYinOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler eventHandler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey(KEY_TYPE)) {
                    eventHandler.onErrorIntent(intent);
                    return false;
                }
                if (extras.getInt(KEY_TYPE) == Authorization.Request.TYPE) {
                    Authorization.Request request = new Authorization.Request();
                    request.scope = extras.getString("scope");
                    eventHandler.onReq(request);
                } else {
                    eventHandler.onResp(new Authorization.Response(extras.getInt("error_code"), extras.getString("auth_code")));
                }
                return true;
            }

            @Override
            public boolean authorize(Authorization.Request request) {
                Intent intent = new Intent("com.bytedance.sdk.open.AUTHORIZE")
                        .putExtra(KEY_TYPE, Authorization.Request.TYPE)
                        .putExtra("client_key", clientKey).putExtra("scope", request.scope);
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
