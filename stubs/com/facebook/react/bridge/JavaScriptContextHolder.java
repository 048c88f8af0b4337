// Stand-in for React Native's host (its runtime can't run on a JVM): the JS runtime's pointer; the stand-in has no JS engine, so it holds 0.
package com.facebook.react.bridge;

public class JavaScriptContextHolder {
    private final long mContext;

    public JavaScriptContextHolder(long context) {
        mContext = context;
    }

    public long get() {
        return mContext;
    }
}
