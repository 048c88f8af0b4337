/*
 * A checked exception with no fields of its own; the optional message is its only detail about the
 * property.
 */
package com.evsalor.control.customer.exception;

/**
 * The camera does not support the property or its value.
 */
public class IchDevicePropException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchDevicePropException() {
        super();
    }

    public IchDevicePropException(String message) {
        super(message);
    }
}
