package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.customer.exception.IchTransportException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * INET protocol transport.<br>
 * Supported transport type: TCP/IP.<br>
 */
public class ICatchINETTransport implements ICatchITransport {
    /**
     * Stored exactly as given; neither the constructor nor fromString checks the address format.
     */
    private String ipAddress;

    /**
     * The constructor.<br>
     * A valid format IP is required.<br>
     *
     * @param ipAddress The ip address of the server.
     */
    public ICatchINETTransport(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Get the IP address.<br>
     *
     * @return The IP address.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ipAddress", ipAddress);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject.toString();
    }

    /**
     * Create a {@link ICatchINETTransport} instance from a string.<br>
     *
     * @param jsonStr The JSON string representing a {@link ICatchINETTransport} instance.
     * @return The initialized {@link ICatchINETTransport} instance or null.
     */
    public static ICatchINETTransport fromString(String jsonStr) {
        String ipAddress = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ipAddress = jsonObject.getString("ipAddress");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return new ICatchINETTransport(ipAddress);
    }

    @Override
    public boolean prepareTransport() throws IchTransportException {
        return true;
    }

    @Override
    public boolean destroyTransport() throws IchTransportException {
        return true;
    }
}
