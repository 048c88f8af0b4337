/*
 * Checked, so callers must handle it; it carries nothing beyond an optional message.
 */
package com.evsalor.control.customer.exception;

/**
 * The camera has no SD card.
 */
public class IchNoSDCardException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchNoSDCardException() {
        super();
    }

    public IchNoSDCardException(String message) {
        super(message);
    }
}
