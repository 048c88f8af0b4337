/*
 * A singleton that holds the check for the camera's hotspot name and the address the camera
 * listens on. Both are used when choosing and opening a connection.
 */
package com.bralelor.camera.library.connection;

import java.net.InetSocketAddress;

/**
 * Which Wi-Fi hotspots are the camera's, and where the camera listens on its hotspot. The address
 * is "host:port" from the system property camera.xhw.address, else the camera's own address.
 */
public class HotspotValidator {
    static final String SSID_PREFIX = "XHW";
    static final String ADDRESS_PROPERTY = "camera.xhw.address";
    static final String DEFAULT_ADDRESS = "192.168.1.1:6666";

    private static final HotspotValidator instance = new HotspotValidator();

    private HotspotValidator() {
    }

    public static HotspotValidator getInstance() {
        return instance;
    }

    /**
     * The camera's hotspots are named "XHW..."; the SSID may still carry Android's quotes.
     */
    public boolean isValidHotspot(String ssid) {
        // Quotes are removed anywhere in the name, not only at the ends, and the prefix match is
        // case-sensitive.
        return ssid != null && ssid.replace("\"", "").startsWith(SSID_PREFIX);
    }

    public InetSocketAddress getDeviceAddress() {
        // The property is read on every call, so a later change takes effect. The value splits at
        // the last colon: "host:80" gives host "host" and port 80. A value without a colon, or
        // with a non-numeric port, throws.
        String address = System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS);
        int colon = address.lastIndexOf(':');
        return new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }
}
