package com.evsalor.reliant.customer.transport;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Build;

import com.evsalor.reliant.core.UsbTransportBulkUtil;
import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.core.jni.JUsbTransportMsdc;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.type.ICatchScsiCommandInfo;

/**
 * The MSDC transport which help us get/set camera mode and also pass through SCSI commands.<br>
 * The api level will be checked when constructing the instance.<br>
 * API level 16+, which is jelly_bean(API 16).<br>
 */
public class ICatchUsbScsiTransport implements ICatchITransport {
    /**
     * The only per-instance state. The connection and device details are passed to
     * UsbTransportBulkUtil, not kept here.
     */
    private String deviceName;


    /**
     * <p>The usb device and it's connection should be provided.<br>
     * If the connection is null, only the device information is updated.<br>
     * </p>
     *
     * @param device     The Usb device.
     * @param connection The Usb device connection, may be null.
     * @throws IchInvalidArgumentException Null device value.
     * @throws IchTransportException       Android system is older than jelly bean.
     */
    public ICatchUsbScsiTransport(UsbDevice device, UsbDeviceConnection connection) throws IchInvalidArgumentException, IchTransportException {
        // The device is checked before the API level, so a null device is reported first on any
        // system.
        if (device == null) {
            throw new IchInvalidArgumentException("The usb device and its connection should not be null.");
        }

        if (Build.VERSION.SDK_INT < 16) {
            throw new IchTransportException("Not supported api level, transport need api level >= jelly_bean(16)");
        }

        deviceName = device.getDeviceName();

        // With a null connection, only the device information below is updated.
        if (connection != null) {
            UsbTransportBulkUtil.updateConnection(connection);
        }
        UsbTransportBulkUtil.updateInformationJellyBean(device);
    }


    @Override
    public boolean prepareTransport() throws IchTransportException {
        return JUsbTransportCore.initMsdcScsi_Jni(deviceName);
    }

    @Override
    public boolean destroyTransport() throws IchTransportException {
        return JUsbTransportCore.release_Jni();
    }

    /**
     * Get the current working mode of the camera.<br>
     *
     * @return The current working mode.
     * @throws IchTransportException Not initialized.
     */
    public int getCurrentMode() throws IchTransportException {
        // The native mode value is returned unchanged; no mapping is done here.
        return JUsbTransportMsdc.getCurrentMode_Jni();
    }

    /**
     * Switch the working mode to preview.<br>
     *
     * @return true for success, false for failed.
     * @throws IchTransportException Not initialized.
     */
    public boolean switchToPreview() throws IchTransportException {
        // The native call returns 0 on success; any other result becomes false.
        return JUsbTransportMsdc.switchToPreview_Jni() ==0;
    }

    /**
     * Switch the working mode to playback.<br>
     *
     * @return true for success, false for failed.
     * @throws IchTransportException Not initialized.
     */
    public boolean switchToPlayback() throws IchTransportException {
        return JUsbTransportMsdc.switchToPlayback_Jni() == 0;
    }

    /**
     * Execute a Vendor specific SCSI command.<br>
     *
     * @param cmdInfo     {@link ICatchScsiCommandInfo} command structure.
     * @param receiveData The buffer to hold transfer data.<br>
     *                    <P>
     *                    The buffer should be provided if the command contain data to transfer, and the buffer size should be equal or longer than the dataLength.<br>
     *                    </P>
     *                    If no data to transfer, set dataLength = 0 in cmdInfo.<br>
     * @return The result of the native command execution.
     * @throws IchInvalidArgumentException Null info value.
     *                                     Null or short buffer.
     * @throws IchTransportException       Not initialized.
     * @see ICatchScsiCommandInfo
     */
    public int executeScsiCommand(ICatchScsiCommandInfo cmdInfo, byte[] receiveData) throws IchInvalidArgumentException, IchTransportException {
        if (cmdInfo == null) {
            throw new IchInvalidArgumentException("Invalid argument, the command info should not be null.");
        }
        // A length of 0 or below skips the buffer check, so receiveData may then be null. A buffer
        // longer than dataLength is accepted.
        int dataLength = cmdInfo.getDataLength();
        //rx need a buffer
        if ((dataLength > 0 && receiveData == null) || (dataLength > 0 && dataLength > receiveData.length)) {
            throw new IchInvalidArgumentException("Not enough buffer to hold transfer data.");
        }
        return JUsbTransportMsdc.executeScsiCommand_Jni(cmdInfo, receiveData);
    }


  }
