package com.evsalor.reliant.customer.type;

/**
 * A frame (thumbnail, quick view or file data) read from the camera.
 */
public class ICatchFrameBuffer {
}
