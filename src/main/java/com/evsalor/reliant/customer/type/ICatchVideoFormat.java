package com.evsalor.reliant.customer.type;

/**
 * A streaming format of the camera.
 */
public class ICatchVideoFormat {
}
