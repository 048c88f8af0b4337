/*
 * Checked; the duplicate listener itself is not kept, only an optional message.
 */
package com.evsalor.reliant.customer.exception;

/**
 * The listener is already registered.
 */
public class IchListenerExistsException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchListenerExistsException() {
        super();
    }

    public IchListenerExistsException(String message) {
        super(message);
    }
}
