package com.evsalor.reliant.customer.transport;

import android.os.Build;

import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UVC transport protocol.<br>
 * The api level will be checked when constructing the instance.<br>
 * API level needed is 21+, which is lollipop(API 21).<br>
 */
public class ICatchUVCIsoTransport implements ICatchITransport {
    /**
     * All three values are non-negative when set through the constructor. Zero is accepted.
     */
    private int vendorID;
    private int productID;
    private int fileDescriptor;

    /**
     * <p>The vendor id, product id and file descriptor of the usb device connection should be provided.<br>
     * </p>
     *
     * @throws IchInvalidArgumentException Negative vendor id, product id or file descriptor.
     * @throws IchTransportException       Incompatibility of Android system.
     */
    public ICatchUVCIsoTransport(int vendorID, int productID, int fd) throws IchInvalidArgumentException, IchTransportException {
        // The argument check runs before the API level check, so bad values are reported even on
        // systems below API 21.
        if (vendorID < 0 || productID < 0 || fd < 0) {
            throw new IchInvalidArgumentException("The usb device and its connection should not be null.");
        }

        if (Build.VERSION.SDK_INT < 21) {
            throw new IchTransportException("Not supported api level, transport need api level >= lollipop(21)");
        }

        this.vendorID = vendorID;
        this.productID = productID;
        this.fileDescriptor = fd;
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public int getFileDescriptor() {
        return fileDescriptor;
    }

    /**
     * Accepts any value; the constructor's non-negative check does not run here.
     */
    public void setFileDescriptor(int fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    @Override
    public boolean prepareTransport() throws IchTransportException {
        return JUsbTransportCore.initUvc_Jni(vendorID, productID, "", fileDescriptor);
    }

    @Override
    public boolean destroyTransport() throws IchTransportException {
        return JUsbTransportCore.release_Jni();
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vendorID", vendorID);
            jsonObject.put("productID", productID);
            jsonObject.put("fileDescriptor", fileDescriptor);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject.toString();
    }

    /**
     * Create a {@link ICatchUVCIsoTransport} instance from a string.<br>
     *
     * @param jsonStr The JSON string representing a {@link ICatchUVCIsoTransport} instance.
     * @return The initialized {@link ICatchUVCIsoTransport} instance or null.
     * @throws IchInvalidArgumentException Negative vendor id, product id or file descriptor.
     * @throws IchTransportException       Incompatibility of Android system.
     */
    public static ICatchUVCIsoTransport fromString(String jsonStr) throws IchInvalidArgumentException, IchTransportException {
        int vendorID, productID, fileDescriptor;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            vendorID = jsonObject.getInt("vendorID");
            productID = jsonObject.getInt("productID");
            fileDescriptor = jsonObject.getInt("fileDescriptor");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return new ICatchUVCIsoTransport(vendorID, productID, fileDescriptor);
    }
}
