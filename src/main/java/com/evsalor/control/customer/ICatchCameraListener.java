package com.evsalor.control.customer;

/**
 * Receives camera events registered through ICatchCameraControl.
 */
public interface ICatchCameraListener {
}
