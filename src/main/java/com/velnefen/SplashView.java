/*
 * A RelativeLayout used as a React Native view that keeps the current activity, its themed context
 * and the event emitter for sending events to JS. After every layout request it re-measures and
 * lays itself out again at its current bounds, so natively changed children get placed.
 */
package com.velnefen;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class SplashView extends RelativeLayout implements LifecycleEventListener {
    private Activity activity;//当前Activity
    private ThemedReactContext mContext;//上下文
    private RCTEventEmitter mEventEmitter;
    public SplashView(Context context) {
        super(context);
        // The cast assumes creation by a view manager passing a ThemedReactContext, as
        // SplashManager does.
        mContext = (ThemedReactContext) context;
        // Read once at construction; it can be null when no activity is current.
        activity = mContext.getCurrentActivity();
        mEventEmitter = mContext.getJSModule(RCTEventEmitter.class);
        load();
    }

    /**
     * 重新渲染
     * */
    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting runs the pass on a later turn of the message loop, after the current layout
        // request returns.
        post(measureAndLayout);
    }
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Uses the current width and height as exact specs, so children are placed within the
            // unchanged frame.
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
    public void load(){

    }



    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
