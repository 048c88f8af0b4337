/*
 * Formats a Float with fixed decimals, e.g. 2.5f with 2 gives "2.50".
 */
package com.obdedor.xhwcamera

fun Float.ep_format(digits: Int): String {
    return java.lang.String.format("%." + digits + "f", this)
}
