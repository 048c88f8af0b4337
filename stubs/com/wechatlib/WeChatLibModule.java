// Stand-in for react-native-wechat-lib's module (WeChat's sign-in SDK is not rebuilt): it takes the
// intent WeChat sends back to the app; with no WeChat API registered it only keeps it.
package com.wechatlib;

import android.content.Intent;
import android.util.Log;

public class WeChatLibModule {
    private static Intent sHandledIntent;

    public static void handleIntent(Intent intent) {
        sHandledIntent = intent;
        Log.i("WeChatLib", "handleIntent " + intent);
    }

    public static Intent getHandledIntent() {
        return sHandledIntent;
    }
}
