/*
 * Thrown by ICatchSurfaceContext.setViewPort when its surface is null or no longer valid;
 * otherwise a plain checked exception.
 */
package com.evsalor.pancam.customer.exception;

/**
 * The surface context has no valid surface to draw on.
 */
public class IchGLSurfaceNotSetException extends Exception {
    private static final long serialVersionUID = 1L;

    public IchGLSurfaceNotSetException() {
        super();
    }

    public IchGLSurfaceNotSetException(String message) {
        super(message);
    }
}
