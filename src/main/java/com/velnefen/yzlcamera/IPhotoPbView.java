/*
 * Declares one callback for switching an implementer's surface view transparency.
 */
package com.velnefen.yzlcamera;

public interface IPhotoPbView {

	void setSurfaceviewTransparent(boolean isTransparent);
}
