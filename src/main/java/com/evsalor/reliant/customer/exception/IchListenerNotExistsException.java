/*
 * The counterpart of IchListenerExistsException: a checked exception that carries only an optional
 * message, not the listener.
 */
package com.evsalor.reliant.customer.exception;

/**
 * The listener is not registered.
 */
public class IchListenerNotExistsException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchListenerNotExistsException() {
        super();
    }

    public IchListenerNotExistsException(String message) {
        super(message);
    }
}
