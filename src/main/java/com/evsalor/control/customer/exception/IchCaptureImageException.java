/*
 * Extends Exception rather than RuntimeException, so every method that throws it must declare it.
 * It carries only a message.
 */
package com.evsalor.control.customer.exception;

/**
 * The camera could not capture the image.
 */
public class IchCaptureImageException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchCaptureImageException() {
        super();
    }

    public IchCaptureImageException(String message) {
        super(message);
    }
}
