/*
 * A checked exception carrying only an optional message; the missing path is not kept in a field.
 */
package com.evsalor.control.customer.exception;

/**
 * The path does not exist on the camera.
 */
public class IchNoSuchPathException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchNoSuchPathException() {
        super();
    }

    public IchNoSuchPathException(String message) {
        super(message);
    }
}
