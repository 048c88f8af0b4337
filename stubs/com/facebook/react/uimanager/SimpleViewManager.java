// Stand-in for React Native's host (its runtime can't run on a JVM): a manager of views with no children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
