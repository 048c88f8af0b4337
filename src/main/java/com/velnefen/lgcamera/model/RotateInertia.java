/*
 * Three rotation inertia levels, named by the numbers 0, 50 and 100.
 */
package com.velnefen.lgcamera.model;

public enum RotateInertia {
  INERTIA_0,
  INERTIA_50,
  INERTIA_100
}
