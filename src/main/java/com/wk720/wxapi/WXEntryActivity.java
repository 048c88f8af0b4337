/*
 * Passes the launching intent to WeChatLibModule.handleIntent, then finishes immediately without
 * setting any content view.
 */
package com.wk720.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.wechatlib.WeChatLibModule;

/**
 * 用来接收微信回传的数据
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        WeChatLibModule.handleIntent( this.getIntent() );
        // Finishing right after handing off leaves this activity open only for the intent's
        // handling.
        this.finish();
    }
    
}
