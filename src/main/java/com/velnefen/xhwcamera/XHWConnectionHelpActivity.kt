/*
 * Help screen opened after a kHotspotInvalid connection failure. Its back bar stays usable because
 * mCanBack defaults to true.
 */
package com.velnefen.xhwcamera

import android.os.Bundle

import com.velnefen.R

class XHWConnectionHelpActivity : XHWBaseActivity() {
    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_help)
        setupDefaultBackNavBar()
    }
    // endregion
}
