/*
 * Unchecked, so parse errors need no declaration and propagate out of frame listeners.
 */
package com.bralelor.camera.library.device;

/**
 * A frame that cannot be read.
 */
public class ProtocolException extends RuntimeException {
    public ProtocolException(String message) {
        super(message);
    }
}
