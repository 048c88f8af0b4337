/*
 * Thrown by ICatchITransport's prepare and destroy methods; a checked exception holding only an
 * optional message.
 */
package com.evsalor.reliant.customer.exception;

/**
 * The transport could not be prepared or destroyed.
 */
public class IchTransportException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchTransportException() {
        super();
    }

    public IchTransportException(String message) {
        super(message);
    }
}
