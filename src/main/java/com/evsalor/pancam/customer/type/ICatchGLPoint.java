/*
 * An immutable pair of floats; both coordinates are fixed by the constructor and are only read
 * afterwards.
 */
package com.evsalor.pancam.customer.type;

/**
 * A point on the preview surface, in view pixels.
 */
public class ICatchGLPoint {
    private final float x;
    private final float y;

    public ICatchGLPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
