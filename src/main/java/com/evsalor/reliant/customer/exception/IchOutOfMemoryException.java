/*
 * A checked Exception, unrelated to java.lang.OutOfMemoryError, that carries only an optional
 * message.
 */
package com.evsalor.reliant.customer.exception;

/**
 * Not enough memory for the data.
 */
public class IchOutOfMemoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchOutOfMemoryException() {
        super();
    }

    public IchOutOfMemoryException(String message) {
        super(message);
    }
}
