package com.evsalor.reliant.customer.exception;

/**
 * This exception indicates the SDK occurred an unknown exception which is not defined yet.
 */
public class IchUnknownException extends Exception {
    /**
     * Fixed so that serialized instances stay compatible while the class shape does not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Carries no message, so getMessage() returns null.
     */
    public IchUnknownException() {
        super();
    }

    public IchUnknownException(String message) {
        super(message);
    }
}
