package com.evsalor.control.customer.type;

/**
 * A byte array property value of the camera.
 */
public class ICatchCamByteArray {
}
