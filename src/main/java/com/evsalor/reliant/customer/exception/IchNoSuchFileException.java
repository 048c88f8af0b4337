/*
 * A checked exception; neither the file's handle nor its path is stored, only an optional message.
 */
package com.evsalor.reliant.customer.exception;

/**
 * The file does not exist on the camera.
 */
public class IchNoSuchFileException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchNoSuchFileException() {
        super();
    }

    public IchNoSuchFileException(String message) {
        super(message);
    }
}
