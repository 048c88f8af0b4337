/*
 * Fills its fields from a file payload through setMediaPayload, which runs while the frame is
 * parsed; JSON payloads are ignored. Each header field is a zero-terminated UTF-8 string in a
 * 128-byte slot. The file data is copied out only after the stated length is checked against the
 * bytes present.
 */
package com.bralelor.camera.library.device;

import com.bralelor.camera.library.common.Utils;

/**
 * A type 6 reply carrying a file. The payload's 1024-byte header names the command, the request's
 * message ID, the file, the resource (the folder the file belongs to) and the data length.
 */
public class MediaResponse extends Response {
    public String fileName;
    public String resourceName;
    public byte[] data;
    String messageId;

    public MediaResponse(byte[] bytes) {
        super(bytes);
    }

    @Override
    void setMediaPayload(byte[] payload) {
        // The full header must be present even when the file data is empty.
        if (payload.length < Protocol.FILE_HEADER_LENGTH) {
            throw new ProtocolException("File header too short.");
        }
        setCommand(field(payload, 0));
        // The command name also serves as the command ID, so eventFromCommand maps a file reply to
        // its command's event.
        setCommandId(field(payload, 0));
        messageId = field(payload, 128);
        fileName = field(payload, 256);
        resourceName = field(payload, 384);
        int length;
        try {
            length = Integer.parseInt(field(payload, 512));
        } catch (NumberFormatException e) {
            throw new ProtocolException("Invalid file length.");
        }
        // The stated length may be shorter than the bytes left, and extra bytes are ignored. A
        // header length of "10" with 20 trailing bytes copies only the first 10.
        if (length < 0 || length > payload.length - Protocol.FILE_HEADER_LENGTH) {
            throw new ProtocolException("File data shorter than its length.");
        }
        data = Utils.subArray(payload, Protocol.FILE_HEADER_LENGTH, length);
    }

    @Override
    void setReplyPayload(byte[] payload) {
    }

    private static String field(byte[] payload, int start) {
        int end = start;
        // A field with no zero byte is cut off at 128 bytes.
        while (end < start + 128 && payload[end] != 0) {
            end++;
        }
        return Utils.bytesToString(Utils.subArray(payload, start, end - start));
    }
}
