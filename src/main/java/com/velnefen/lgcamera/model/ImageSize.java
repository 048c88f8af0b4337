/*
 * Two image sizes, each named by its width and height.
 */
package com.velnefen.lgcamera.model;

public enum ImageSize {
  IMAGE_SIZE_2048x1024,
  IMAGE_SIZE_5376x2688
}
