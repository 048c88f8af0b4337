/*
 * One static helper that reads the connected network's name from WifiManager and strips the quotes
 * around it.
 */
package com.obdedor.yzlcamera.data.SystemInfo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi network the phone is on.
 */
public class MWifiManager {

    /**
     * The SSID without the quotes Android puts round it; null without Wi-Fi. Android gives
     * "&lt;unknown ssid&gt;" when it may not tell.
     */
    public static String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // Example: the quoted form of Home becomes Home, and a value of two quote characters
        // becomes the empty string. A lone quote is left as it is because its length is 1.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
