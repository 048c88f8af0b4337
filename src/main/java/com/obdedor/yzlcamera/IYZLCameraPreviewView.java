/*
 * Defines the calls that drive the camera preview screen: finishing it, setting an ok or error
 * result, showing or enabling four buttons, showing and dismissing a loading dialog, and reading
 * the preview area's size.
 */
package com.obdedor.yzlcamera;

import android.content.Intent;

public interface IYZLCameraPreviewView {
    void finishActivity();

    void setOkResult(Intent data);

    void setErrorResult(Intent data);

    void setTakePhotoBtnVisibility(int visibility);

    void setBackBtnVisibility(int visibility);

    void setConfirmBtnVisibility(int visibility);

    void setCancelBtnVisibility(int visibility);

    void setTakePhotoBtnEnabled(boolean enabled);

    void setBackBtnEnabled(boolean enabled);

    void setConfirmBtnEnabled(boolean enabled);

    void setCancelBtnEnabled(boolean enabled);

    void showLoading(CharSequence msg, boolean isVertical, boolean cancleable, boolean outsideTouchable, boolean isWhiteBg);

    void dismissLoading();

    /**
     * The preview activity answers these with the size of the surface view's parent, not of the
     * surface view itself.
     */
    int getSurfaceViewWidth();

    int getSurfaceViewHeight();
}
