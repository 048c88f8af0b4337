/*
 * Runs a camera preview screen around a CameraPreviewPresenter, which gets this activity as both
 * its context and its view. onCreate wires four image buttons and a custom surface view. Surface
 * callbacks then drive the presenter: creation starts rendering and preview, size changes set the
 * drawing area, and destruction tears the preview down. Touch gestures on the surface are split by
 * action and forwarded to the presenter. The view-interface methods expose button visibility and
 * enabled state, a loading dialog, the activity result and the surface's parent size.
 */
package com.velnefen.yzlcamera;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.velnefen.R;
import com.obdedor.yzlcamera.Log.AppLog;
import com.obdedor.yzlcamera.presenter.CameraPreviewPresenter;
import com.dou361.dialogui.DialogUIUtils;

public class YZLCameraPreviewActivity extends AppCompatActivity implements IYZLCameraPreviewView, SurfaceHolder.Callback, View.OnClickListener {


    private String draftUuid;
    private YZLCameraSurfaceView mSurfaceView;

    private CameraPreviewPresenter presenter;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    private ImageButton takePhotoBtn;
    private ImageButton backBtn;
    private ImageButton confirmBtn;
    private ImageButton cancelBtn;

    private Dialog connectDialog;
    /**
     * Holds the dialog from the latest showLoading; dismissLoading closes only this one, so it has
     * to follow a showLoading call.
     */
    private Dialog takePhotoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any Throwable during setup is only logged by its message and the activity stays open, so
        // fields assigned after the failing step remain null.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_camera_preview);

            takePhotoBtn = (ImageButton) findViewById(R.id.takePhotoBtn);
            backBtn = (ImageButton) findViewById(R.id.backBtn);
            confirmBtn = (ImageButton) findViewById(R.id.confirmBtn);
            cancelBtn = (ImageButton) findViewById(R.id.cancelBtn);

            takePhotoBtn.setOnClickListener(this);
            confirmBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            backBtn.setOnClickListener(this);


            // The presenter is created before the surface callback is registered below, so
            // surfaceCreated, surfaceChanged and surfaceDestroyed always find it assigned.
            presenter = new CameraPreviewPresenter(this);
            presenter.setView(this);

            mSurfaceView = (YZLCameraSurfaceView) findViewById(R.id.preview);
            mSurfaceView.getHolder().addCallback(this);

            mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masking strips the pointer-index bits, so a second finger's event matches
                    // the pointer cases; for example 0x0105 & 0xFF gives 0x05,
                    // ACTION_POINTER_DOWN.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            presenter.onSufaceViewTouchDown(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            presenter.onSufaceViewTouchMove(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            presenter.onSufaceViewTouchUp();
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:// 双指点击
                            presenter.onSufaceViewPointerDown(event);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:// 双指点击
                            presenter.onSufaceViewTouchPointerUp();
                            break;
                    }
                    // Returning true consumes every event, so the view keeps receiving the MOVE
                    // and UP events of a gesture it started.
                    return true;
                }

            });
        } catch (Throwable e) {
            AppLog.e("", e.getMessage());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getSurfaceViewWidth() {
        // Measures the surface view's parent rather than the surface view itself;
        // getSurfaceViewHeight does the same.
        return ((View) mSurfaceView.getParent()).getWidth();
    }

    @Override
    public int getSurfaceViewHeight() {
        return ((View) mSurfaceView.getParent()).getHeight();
    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    public void setOkResult(Intent data) {
        setResult(RESULT_OK, data);
    }

    @Override
    public void setErrorResult(Intent data) {
        // RESULT_FIRST_USER (1) marks an error apart from RESULT_OK (-1) and RESULT_CANCELED (0).
        setResult(RESULT_FIRST_USER, data);
    }

    @Override
    public void setTakePhotoBtnVisibility(int visibility) {
        this.takePhotoBtn.setVisibility(visibility);
    }

    @Override
    public void setBackBtnVisibility(int visibility) {
        this.backBtn.setVisibility(visibility);
    }

    @Override
    public void setConfirmBtnVisibility(int visibility) {
        this.confirmBtn.setVisibility(visibility);
    }

    @Override
    public void setCancelBtnVisibility(int visibility) {
        this.cancelBtn.setVisibility(visibility);
    }

    @Override
    public void setTakePhotoBtnEnabled(boolean enabled) {
        this.takePhotoBtn.setEnabled(enabled);
    }

    @Override
    public void setBackBtnEnabled(boolean enabled) {
        this.backBtn.setEnabled(enabled);
    }

    @Override
    public void setConfirmBtnEnabled(boolean enabled) {
        this.confirmBtn.setEnabled(enabled);
    }

    @Override
    public void setCancelBtnEnabled(boolean enabled) {
        this.cancelBtn.setEnabled(enabled);
    }

    @Override
    public void showLoading(CharSequence message, boolean isVertical, boolean cancelable, boolean outsideTouchable, boolean isWhiteBg) {
        // Keeps the shown dialog so dismissLoading can close it; a second call replaces the stored
        // reference without dismissing the earlier dialog.
        takePhotoDialog = DialogUIUtils.showLoading(this, message, isVertical, cancelable, outsideTouchable, isWhiteBg).show();
    }

    @Override
    public void dismissLoading() {
        takePhotoDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera through the presenter once the activity itself is destroyed.
        presenter.disconnectCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Rendering is initialized first, then the holder is handed over, and only then does the
        // preview start; all three steps are skipped for an invalid surface.
        if (surfaceHolder.getSurface().isValid()) {
            presenter.initRender();// 初始化render
            presenter.initSurface(mSurfaceView.getHolder());
            presenter.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Passes the surface's new pixel size to the presenter; this runs after surfaceCreated and
        // again on every size change.
        presenter.setDrawingArea(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        presenter.destroyPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and each time the activity returns to the foreground, so initPreview
        // can run several times in one lifetime.
        presenter.initPreview();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.takePhotoBtn) {
            presenter.takePhoto();
        } else if (id == R.id.backBtn) {
            // Back finishes straight away, without any call to the presenter.
            finish();
        } else if (id == R.id.confirmBtn) {
            presenter.comfirm();
        } else if (id == R.id.cancelBtn) {
            // Cancel resets the buttons to capture mode without involving the presenter; INVISIBLE
            // hides confirm and cancel but keeps their layout space.
            takePhotoBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.INVISIBLE);
            cancelBtn.setVisibility(View.INVISIBLE);
        }
    }
}
