/*
 * Formats a Float with fixed decimals, e.g. 3.14159f.ep_format(2) gives "3.14".
 */
package com.velnefen.xhwcamera

fun Float.ep_format(digits: Int) = java.lang.String.format("%.${digits}f", this)
