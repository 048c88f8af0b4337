/*
 * A checked exception with a fixed serialVersionUID of 1 and no state beyond the optional message
 * from Exception.
 */
package com.evsalor.control.customer.exception;

/**
 * The camera's storage could not be formatted or read.
 */
public class IchStorageFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchStorageFormatException() {
        super();
    }

    public IchStorageFormatException(String message) {
        super(message);
    }
}
