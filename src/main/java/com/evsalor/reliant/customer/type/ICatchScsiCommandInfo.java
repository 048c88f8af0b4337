package com.evsalor.reliant.customer.type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SCSI command information.<br>
 */
public class ICatchScsiCommandInfo {
    public final static int USB_DIR_IN = 1;//!< exec command to get data
    public final static int USB_DIR_OUT = 2;//!< exec command to send data
    public final static int USB_DIR_NONE = 3;//!< exec command has no data transmission.

    /**
     * Fixed for every command and reachable only through the static getters. cdbLength 0x10 is 16.
     */
    private static final int fwMode = 0x00;
    private static final int scsiCmd = 0xC0;
    private static final int cdbLength = 0x10;
    private short extendCmd;
    private int direction;
    private int dataLength;
    private boolean multiTransfer;
    private int parameter1;
    private int parameter2;
    private int parameter3;


    /**
     * Creates a command with no data transmission.<br>
     * {@link #dataLength} is set to 0 and the direction to {@link #USB_DIR_NONE}.<br>
     *
     * @param extentCmd The command to execute.
     */
    public ICatchScsiCommandInfo(short extentCmd) {
        super();
        this.extendCmd = extentCmd;
        this.direction = USB_DIR_NONE;
        this.dataLength = 0;
        this.multiTransfer = false;
        this.parameter1 = 0;
        this.parameter2 = 0;
        this.parameter3 = 0;
    }

    /**
     * The extend command to execute.<br>
     * The parameter1 is related with each command.<br>
     */
    public short getExtendCmd() {
        return extendCmd;
    }

    /**
     * The extend command to execute.<br>
     * The parameter1 is related with each command.<br>
     */
    public void setExtendCmd(short extendCmd) {
        this.extendCmd = extendCmd;
    }

    /**
     * The commands will do data transmission depending on its direction.<br>
     * From Host to Device: {@link #USB_DIR_OUT}; From Device to Host: {@link #USB_DIR_IN}; no data: {@link #USB_DIR_NONE}.<br>
     *
     * @return {@link #USB_DIR_OUT} from Host to Device
     * {@link #USB_DIR_IN} from Device to Host
     * {@link #USB_DIR_NONE} no data transmission
     */
    public int getDirection() {
        return direction;
    }

    /**
     * The commands will do data transmission depending on its direction.<br>
     * From Host to Device: {@link #USB_DIR_OUT}; From Device to Host: {@link #USB_DIR_IN}; no data: {@link #USB_DIR_NONE}.<br>
     *
     * @param direction {@link #USB_DIR_OUT} from Host to Device
     *                  {@link #USB_DIR_IN} from Device to Host
     *                  {@link #USB_DIR_NONE} no data transmission
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * @return The length of the transfered data.<br>
     */
    public int getDataLength() {
        return dataLength;
    }

    /**
     * @param dataLength The length of the transfered data.<br>
     *                   if dataLength >0, the corresponding buffer should be provided by user.<br>
     */
    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    /**
     * @return Whether the data is transferred in multiple transfers.
     */
    public boolean isMultiTransfer() {
        return multiTransfer;
    }

    /**
     * @param multiTransfer Whether the data is transferred in multiple transfers.
     */
    public void setMultiTransfer(boolean multiTransfer) {
        this.multiTransfer = multiTransfer;
    }

    /**
     * @return The first parameter associated with extendCmd
     */
    public int getParameter1() {
        return parameter1;
    }

    /**
     * @see #getParameter1()
     */
    public void setParameter1(int parameter1) {
        this.parameter1 = parameter1;
    }

    /**
     * @return The second parameter associated with extendCmd
     */
    public int getParameter2() {
        return parameter2;
    }

    /**
     * @see #getParameter2()
     */
    public void setParameter2(int parameter2) {
        this.parameter2 = parameter2;
    }

    /**
     * @return The third parameter associated with extendCmd
     */
    public int getParameter3() {
        return parameter3;
    }

    /**
     * @see #getParameter3()
     */
    public void setParameter3(int parameter3) {
        this.parameter3 = parameter3;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fwMode", getFwMode());
            jsonObject.put("scsiCmd", getScsiCmd());
            jsonObject.put("extendCmd", extendCmd);
            jsonObject.put("direction", direction);

            jsonObject.put("cdbLength", getCdbLength());
            jsonObject.put("dataLength", dataLength);
            jsonObject.put("multiTransfer", multiTransfer ? 1 : 0);

            jsonObject.put("parameter1", parameter1);
            jsonObject.put("parameter2", parameter2);
            jsonObject.put("parameter3", parameter3);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jsonObject.toString();
    }

    public static int getCdbLength() {
        return cdbLength;
    }

    public static int getFwMode() {
        return fwMode;
    }

    public static int getScsiCmd() {
        return scsiCmd;
    }
}
