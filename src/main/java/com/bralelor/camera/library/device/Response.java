package com.bralelor.camera.library.device;

import com.bralelor.camera.library.common.Utils;

/**
 * Abstract base class for responses
 */
abstract public class Response implements Protocol.Reply {
    private byte[] rawBytes;
    private String command;
    private String commandId;
    private byte[] payload;
    private int type;
    
    // Header length: length of HEAD + the byte that indicates type
    public static int headerLength = Protocol.HEAD.length + 1;
    
    public Response(final byte[] bytes) {
        this.rawBytes = bytes;
    }
    
    /**
     * Set command for this response
     */
    protected void setCommand(final String command) {
        this.command = command;
    }
    
    /**
     * Set command ID for this response
     */
    protected void setCommandId(final String commandId) {
        this.commandId = commandId;
    }
    
    /**
     * Get the command ID
     */
    public String getCommandId() {
        return this.commandId;
    }
    
    /**
     * Parse the response
     */
    public void parse() {
        // The type is read first. parseType throws when rawBytes is shorter than headerLength.
        this.type = parseType(rawBytes);
        final int payloadStart = Utils.indexOf(Protocol.HEAD, rawBytes) + Protocol.HEAD.length + 1;
        final int endMarkerStart = Utils.lastIndexOf(Protocol.TAIL, rawBytes);
        // The last TAIL ends the frame, since file data may hold the same bytes. Without a TAIL,
        // the payload runs to the end of rawBytes.
        final int payloadEnd = (endMarkerStart == -1) ? rawBytes.length : endMarkerStart;
        // For example, with a 4-byte HEAD at 0 and TAIL at 20, the payload starts at 5 and has
        // length 15.
        final int payloadLength = payloadEnd - payloadStart;
        
        this.payload = Utils.subArray(rawBytes, payloadStart, payloadLength);
        
        // Type 6 is media and 5 is a reply. Any other type keeps only the raw payload.
        if (type == Protocol.TYPE_FILE) {
            this.setMediaPayload(payload);
        } else if (type == Protocol.TYPE_JSON) {
            this.setReplyPayload(payload);
        }
    }
    
    /**
     * Parse the type of response from bytes
     */
    public static int parseType(final byte[] bytes) {
        try {
            // Too short to hold HEAD plus the type byte.
            if (bytes.length < headerLength) {
                throw new ProtocolException("Invalid response byte array.");
            }
            final int headerStart = Utils.indexOf(Protocol.HEAD, bytes);
            final int typeIndex = headerStart + Protocol.HEAD.length;
            // Java bytes are signed, so a type above 127 comes back negative.
            return bytes[typeIndex];
        } catch (Throwable thrown) {
            // Passes the ProtocolException, or any other throwable, on unchanged without a throws
            // clause.
            throw rethrowUnchecked(thrown);
        }
    }
    
    /**
     * Set media payload
     */
    abstract void setMediaPayload(final byte[] payload);
    
    /**
     * Set reply payload
     */
    abstract void setReplyPayload(final byte[] payload);
    
    /**
     * Get the type of response
     */
    public int getType() {
        return this.type;
    }
    
    /**
     * Get the command
     */
    public String getCommand() {
        return this.command;
    }
    
    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        // Never returns. The RuntimeException return type only lets callers write "throw
        // rethrowUnchecked(...)".
        throw (T) thrown;
    }
}
