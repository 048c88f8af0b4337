/*
 * Two static checks for when the phone is the access point: whether its hotspot is on, and the
 * address of the first device that joined it, read from the kernel ARP table.
 */
package com.obdedor.yzlcamera.data.SystemInfo;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The phone's own hotspot, when the camera joins it instead of the phone joining the camera.
 */
public class HotSpot {

    public static boolean isApEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // isWifiApEnabled is not a public WifiManager method, so it is called by reflection;
            // any failure, including the method being absent, reads as off.
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first client with a complete entry (flags 0x2) in the ARP table, or null.
     */
    public static String getFirstConnectedHotIP() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            // Skips the header row of /proc/net/arp.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] cols = line.trim().split("\\s+");
                // The columns are IP address, hardware type, flags, then hardware address; only
                // flags 0x2 marks a completed entry, so half-resolved neighbours are passed over
                // and the first completed row's cols[0] is returned.
                if (cols.length >= 4 && "0x2".equals(cols[2])) {
                    return cols[0];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on a read error or when no row qualifies.
        return null;
    }
}
