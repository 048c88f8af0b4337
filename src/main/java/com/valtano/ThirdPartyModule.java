/*
 * Exposes a React Native module, ThirdPartyLogin, that starts logins through the Douyin and Kwai
 * SDKs and reports outcomes through JavaScript callbacks. Each SDK is set up lazily on its first
 * login call, using appKey and scope from the options map, and the setup is kept for later calls.
 * The Douyin API object lives in an instance field, while Kwai setup is guarded by a static flag.
 * Kwai logins build a KwaiAuthRequest with a fresh random state and report success, failure or
 * cancel as a map keyed by evt.
 */
package com.valtano;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.kwai.auth.ILoginListener;
import com.kwai.auth.KwaiAuthAPI;
import com.kwai.auth.common.InternalResponse;
import com.valtano.ks.KwaiAuthRequest;

import java.lang.reflect.Field;
import java.security.SecureRandom;

public class ThirdPartyModule extends ReactContextBaseJavaModule {

    private static final String RCTWBEventName = "third_party_login";
    /**
     * Application context taken from the React context at construction. mContext keeps the React
     * context, which is used to reach the current activity.
     */
    private final Context context;
    private final ReactApplicationContext mContext;
    /**
     * Null until the first douyinLogin call. That null check is what triggers SDK setup, and the
     * object is reused afterwards.
     */
    DouYinOpenApi douYinOpenApi;

    /**
     * Static, so Kwai setup happens once per process, across module instances.
     */
    private static Boolean ksINIT = false;

    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Produces 32 lowercase hex characters from 16 random bytes, used as each Kwai request's
     * state. The mask gives the unsigned value, so each byte yields exactly two digits; for
     * example, byte -1 becomes 255, which becomes ff.
     */
    private static String newState() {
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public ThirdPartyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        context = reactContext.getApplicationContext();
    }

    @ReactMethod
    public void douyinLogin(ReadableMap options, final Callback callback) {
        // scope is read on every call, but appKey is read only during first-time setup.
        String scopeStr = options.getString("scope");
        // After the first call this block is skipped, so later calls reuse the API object and the
        // handler registered here.
        if (douYinOpenApi == null) {
            String clientKey = options.getString("appKey");
            final DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(clientKey);
            DouYinOpenApiFactory.init(douYinOpenConfig);
            douYinOpenApi = DouYinOpenApiFactory.create(mContext.getCurrentActivity());
            // The current activity's intent is handed to handleIntent with a handler whose three
            // callbacks each send a status string to the first call's callback.
            Intent intent = mContext.getCurrentActivity().getIntent();
            IApiEventHandler iApiEventHandler = new IApiEventHandler() {
                @Override
                public void onReq(BaseReq req) {
                    callback.invoke("BaseReq open success.");
                }

                @Override
                public void onResp(BaseResp resp) {
                    callback.invoke("BaseResp open success." + resp.toString());

                }

                @Override
                public void onErrorIntent(Intent intent) {
                    callback.invoke("intent open success.");
                }
            };
            douYinOpenApi.handleIntent(intent, iApiEventHandler);
        }

        // Each call authorizes with a fresh request carrying this call's scope.
        Authorization.Request authRequest = new Authorization.Request();
        authRequest.scope = scopeStr;

        douYinOpenApi.authorize(authRequest);
    }

    @ReactMethod
    public void kuaishouLogin(ReadableMap options, final Callback callback) {
        // Maps the three Kwai outcomes onto one map shape: evt is success with code, failed with
        // msg, or cancel.
        final ILoginListener callLoginListener = new ILoginListener() {
            @Override
            public void onSuccess(InternalResponse response) {
                WritableMap result = Arguments.createMap();
                result.putString("evt", "success");
                result.putString("code", response.getCode());
                callback.invoke(result);
            }

            @Override
            public void onFailed(String state, int errCode, String errMsg) {
                WritableMap result = Arguments.createMap();
                result.putString("evt", "failed");
                result.putString("msg", errMsg);
                callback.invoke(result);
            }

            @Override
            public void onCancel() {
                WritableMap result = Arguments.createMap();
                result.putString("evt", "cancel");
                callback.invoke(result);
            }
        };

        // The flag is set before setup is attempted, so a failed setup is not repeated on later
        // calls.
        if (!ksINIT) {
            ksINIT = true;
            String appId =  options.getString("appKey");
            String appScope =  options.getString("scope");
            try {
                // 初始化参数
                KwaiAuthAPI.init((Application) mContext.getApplicationContext());
                // The app id and scope are written by reflection into the SDK instance's private
                // fields sAppId and sAppScope. KwaiAuthRequest.Builder.build later reads them back
                // through getAppId and getAppScope.
                Field keyAppId = KwaiAuthAPI.getInstance().getClass().getDeclaredField("sAppId");
                keyAppId.setAccessible(true);
                keyAppId.set(KwaiAuthAPI.getInstance(), appId);

                Field keyScope = KwaiAuthAPI.getInstance().getClass().getDeclaredField("sAppScope");
                keyScope.setAccessible(true);
                keyScope.set(KwaiAuthAPI.getInstance(), appScope);
            } catch (NoSuchFieldException e) {
                WritableMap result = Arguments.createMap();
                result.putString("evt", "failed");
                result.putString("msg", e.getMessage());
                callback.invoke(result);
            } catch (IllegalAccessException e) {
                WritableMap result = Arguments.createMap();
                result.putString("evt", "failed");
                result.putString("msg", e.getMessage());
                callback.invoke(result);
            }
        }
        try {
            // build throws IllegalArgumentException if the app id, scope or state is empty. The
            // catch below turns that, or any send error, into a failed map. Login type 1 selects
            // app login.
            KwaiAuthRequest request = new KwaiAuthRequest.Builder()
            .setState(newState())
            .setAuthMode("code")
            .setLoginType(1)
            .build();
            // sendRequest
            KwaiAuthAPI.getInstance().sendRequest(mContext.getCurrentActivity(), request, callLoginListener);
            
        } catch (Exception e) {
            WritableMap result = Arguments.createMap();
            result.putString("evt", "failed");
            result.putString("msg", e.getMessage());
            callback.invoke(result);
        }
    }

    @Override
    public String getName() {
        // JavaScript finds this module under ThirdPartyLogin, not under the class name.
        return "ThirdPartyLogin";
    }
}
