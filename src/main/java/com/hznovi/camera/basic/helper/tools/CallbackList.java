/*
 * Backed by a CopyOnWriteArrayList, so adds and removes from other threads need no lock, and each
 * change copies the array.
 */
package com.hznovi.camera.basic.helper.tools;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of callbacks that may be changed while it is walked.
 */
public class CallbackList<T> {
    private final CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();

    public void add(T callback) {
        // addIfAbsent makes a second add of the same callback do nothing.
        items.addIfAbsent(callback);
    }

    public void remove(T callback) {
        items.remove(callback);
    }

    public int size() {
        return items.size();
    }

    public T get(int index) {
        // An index at or past the end gives null instead of throwing; a negative index still
        // throws.
        return index < items.size() ? items.get(index) : null;
    }
}
