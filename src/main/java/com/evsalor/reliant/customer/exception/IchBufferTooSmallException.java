/*
 * A checked exception that records no sizes; any detail about the buffer has to go in the optional
 * message.
 */
package com.evsalor.reliant.customer.exception;

/**
 * The buffer is too small for the data.
 */
public class IchBufferTooSmallException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchBufferTooSmallException() {
        super();
    }

    public IchBufferTooSmallException(String message) {
        super(message);
    }
}
