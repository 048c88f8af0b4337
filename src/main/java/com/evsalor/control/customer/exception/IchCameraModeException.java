/*
 * A checked exception, so callers must catch or declare it; it holds only an optional message and
 * adds no fields.
 */
package com.evsalor.control.customer.exception;

/**
 * The camera is not in a mode that allows the operation.
 */
public class IchCameraModeException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchCameraModeException() {
        super();
    }

    public IchCameraModeException(String message) {
        super(message);
    }
}
