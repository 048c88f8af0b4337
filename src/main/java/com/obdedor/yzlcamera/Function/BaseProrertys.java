package com.obdedor.yzlcamera.Function;

/**
 * The camera's settings as the settings screens show them (none yet).
 */
public class BaseProrertys {
}
