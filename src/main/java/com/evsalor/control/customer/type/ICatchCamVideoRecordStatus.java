package com.evsalor.control.customer.type;

/**
 * The camera's video recording status, as ICatchCameraControl reports it.
 */
public class ICatchCamVideoRecordStatus {
}
