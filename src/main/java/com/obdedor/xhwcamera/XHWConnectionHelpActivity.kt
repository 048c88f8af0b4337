/*
 * Help page that only shows its guidance layout and the default back bar, which stays enabled.
 */
package com.obdedor.xhwcamera

import android.os.Bundle

import com.obdedor.R

/**
 * 小红屋App相机连接引导，指导用户如何连接到正确的相机热点上。
 */
class XHWConnectionHelpActivity : XHWBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_help)

        setupDefaultBackNavBar()
    }
}
