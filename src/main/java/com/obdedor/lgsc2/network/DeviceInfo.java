/*
 * Holds the model and serial number that HttpConnector.getDeviceInfo reads from the camera; it
 * cannot change once built.
 */
package com.obdedor.lgsc2.network;

/**
 * The camera's model and serial number from /osc/info; both are "" when no camera answered.
 */
public class DeviceInfo {
    private final String model;
    private final String serialNumber;

    public DeviceInfo(String model, String serialNumber) {
        this.model = model;
        this.serialNumber = serialNumber;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
