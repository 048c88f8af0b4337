/*
 * Shared framing constants and the request and reply marker interfaces. Command wraps its JSON
 * between HEAD plus TYPE_JSON and TAIL. MediaResponse uses FILE_HEADER_LENGTH to find where file
 * data starts. Reply has no methods, so handlers cast replies to ReplyResponse or MediaResponse.
 */
package com.bralelor.camera.library.device;

/**
 * Frame layout shared by requests and replies: HEAD, one type byte, the payload, TAIL.
 * Type 5 carries a UTF-8 JSON object; type 6 carries a file: a 1024-byte header (command at 0,
 * message ID at 128, file name at 256, resource name at 384, decimal data length at 512, the rest
 * zero) followed by the file bytes.
 */
public final class Protocol {
    public static final byte[] HEAD = {(byte) 0xFE, (byte) 0x48, (byte) 0x5A, (byte) 0xFE};
    public static final byte[] TAIL = {(byte) 0xFF, (byte) 0x5A, (byte) 0x48, (byte) 0xFF};

    public static final int TYPE_JSON = 5;
    public static final int TYPE_FILE = 6;
    public static final int FILE_HEADER_LENGTH = 1024;

    private Protocol() {
    }

    public interface Request {
        String getCommand();

        /**
         * This is the message ID that CommandPool matches against a reply's message ID.
         */
        String getId();
    }

    public interface Reply {
    }
}
