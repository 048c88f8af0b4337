/*
 * A checked exception with no state of its own, so which session was invalid shows only in the
 * message.
 */
package com.evsalor.reliant.customer.exception;

/**
 * The session is not prepared or already destroyed.
 */
public class IchInvalidSessionException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchInvalidSessionException() {
        super();
    }

    public IchInvalidSessionException(String message) {
        super(message);
    }
}
