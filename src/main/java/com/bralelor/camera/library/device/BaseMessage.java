package com.bralelor.camera.library.device;

import android.text.TextUtils;

import java.io.InputStream;

/**
 * Abstract base class for messages
 */
abstract class BaseMessage implements Protocol.Request {
    private String id;
    private byte[] data;
    private InputStream stream;
    
    /**
     * Set data for this message
     */
    protected void setData(final byte[] data) {
        this.data = data;
    }
    
    /**
     * Get data for this message
     */
    public byte[] getData() {
        return this.data;
    }
    
    /**
     * Get the message ID, creating it on first use
     */
    public String getId() {
        if (TextUtils.isEmpty(this.id)) {
            // Created once and then kept, so a message's ID never changes. The format is
            // milliseconds, an underscore, then a random 0 to 999, for example "<millis>_42".
            this.id = System.currentTimeMillis() + "_" + (int) (Math.random() * 1000.0);
        }
        return this.id;
    }
    
    /**
     * Get the input stream
     */
    public InputStream getStream() {
        return this.stream;
    }
    
    /**
     * Check if this message equals another
     */
    @Override
    public boolean equals(final Object obj) {
        // Equal only when both ID and command match and neither command is empty. Calling getId
        // here assigns an ID to either message that had none.
        if (obj instanceof BaseMessage) {
            final BaseMessage other = (BaseMessage) obj;
            if (TextUtils.isEmpty(this.getId())
                    || TextUtils.isEmpty(other.getId())
                    || TextUtils.isEmpty(this.getCommand())
                    || TextUtils.isEmpty(other.getCommand())) {
                return false;
            }
            if (this.getId().equals(other.getId()) && this.getCommand().equals(other.getCommand())) {
                return true;
            }
        }
        // Falls back to identity comparison.
        return super.equals(obj);
    }
    
    /**
     * Set the input stream
     */
    protected void setStream(final InputStream stream) {
        this.stream = stream;
    }
}
