package com.velnefen.yzlcamera;

import android.content.Intent;

/**
 * Calls the camera preview presenter makes to drive the screen. It finishes the screen, returns a
 * result, shows or hides and enables the four buttons, and opens and closes the loading dialog.
 * Visibility arguments take View.VISIBLE, View.INVISIBLE or View.GONE. The reported surface width
 * and height are what the presenter sizes the preview against.
 */
public interface IYZLCameraPreviewView extends com.obdedor.yzlcamera.IYZLCameraPreviewView {

    /**
     * 关闭当前activity
     */
    public void finishActivity();

    /**
     * 返回OK把结果返回到原先的activity
     *
     * @param data
     */
    public void setOkResult(Intent data);

    /**
     * 返回错误值到原先的activity
     *
     * @param data
     */
    public void setErrorResult(Intent data);

    /**
     * 设置拍照按钮visibility
     *
     * @param visibility
     */
    public void setTakePhotoBtnVisibility(int visibility);

    /**
     * 设置返回按钮visibility
     *
     * @param visibility
     */
    public void setBackBtnVisibility(int visibility);

    /**
     * 设置确认按钮visibility
     *
     * @param visibility
     */
    public void setConfirmBtnVisibility(int visibility);

    /**
     * 设置取消按钮visibility
     *
     * @param visibility
     */
    public void setCancelBtnVisibility(int visibility);

    /**
     * 设置拍照按钮是否可点击
     *
     * @param enabled
     */
    public void setTakePhotoBtnEnabled(boolean enabled);

    /**
     * 设置返回按钮是否可点击
     *
     * @param enabled
     */
    public void setBackBtnEnabled(boolean enabled);

    /**
     * 设置确定按钮是否可点击
     *
     * @param enabled
     */
    public void setConfirmBtnEnabled(boolean enabled);

    /**
     * 设置取消按钮是否可点击
     *
     * @param enabled
     */
    public void setCancelBtnEnabled(boolean enabled);

    /**
     * 显示loading加载条
     * @param message 内容
     * @param isVertical
     * @param cancelable 是否可以取消
     * @param outsideTouchable
     * @param isWhiteBg
     */
    public void showLoading(CharSequence message, boolean isVertical, boolean cancelable, boolean outsideTouchable, boolean isWhiteBg);

    /**
     * 关闭loading条
     */
    public void dismissLoading();

    /**
     * 获取surface视图的宽
     * @return
     */
    public int getSurfaceViewWidth();

    /**
     * 获取surface视图的高
     * @return
     */
    public int getSurfaceViewHeight();
}
