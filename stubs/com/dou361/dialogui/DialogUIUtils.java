// Stand-in for the DialogUI library (not served on Maven Central): the loading dialog the screens show.
package com.dou361.dialogui;

import android.content.Context;

public class DialogUIUtils {
    public static BuildBean showLoading(Context context, CharSequence msg, boolean isVertical, boolean cancelable,
                                        boolean outsideTouchable, boolean isWhiteBg) {
        return new BuildBean(context, msg, isVertical, cancelable, outsideTouchable, isWhiteBg);
    }
}
