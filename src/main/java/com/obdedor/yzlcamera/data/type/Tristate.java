/*
 * Three outcomes instead of a boolean, so a call can report an exception apart from a plain
 * refusal.
 */
package com.obdedor.yzlcamera.data.type;

/**
 * Outcome of an SDK call: done (NORMAL), refused (FALSE), or failed with an SDK error (ABNORMAL).
 */
public enum Tristate {
    FALSE, NORMAL, ABNORMAL
}
