/*
 * Checked, with no error code field; the optional message is its only detail.
 */
package com.evsalor.reliant.customer.exception;

/**
 * The device reported an error.
 */
public class IchDeviceException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchDeviceException() {
        super();
    }

    public IchDeviceException(String message) {
        super(message);
    }
}
