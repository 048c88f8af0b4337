/*
 * A checked exception built from an optional message only; neither constructor takes a cause.
 */
package com.evsalor.reliant.customer.exception;

/**
 * The connection to the camera failed.
 */
public class IchSocketException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchSocketException() {
        super();
    }

    public IchSocketException(String message) {
        super(message);
    }
}
