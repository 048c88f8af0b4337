/*
 * Hosts the camera preview screen and hands buttons, surface callbacks and touches to a
 * CameraPreviewPresenter, which does the camera work. The presenter gets this activity as its
 * view, so it calls back through the IYZLCameraPreviewView methods to toggle buttons, show or
 * dismiss loading and set the result. Surface callbacks start, resize and stop the preview.
 * onResume prepares the preview, and onDestroy disconnects the camera.
 */
package com.obdedor.yzlcamera;

import android.app.Activity;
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

import com.dou361.dialogui.DialogUIUtils;
import com.obdedor.R;
import com.obdedor.yzlcamera.Log.AppLog;
import com.obdedor.yzlcamera.presenter.CameraPreviewPresenter;
import com.velnefen.yzlcamera.YZLCameraSurfaceView;

public class YZLCameraPreviewActivity extends AppCompatActivity implements IYZLCameraPreviewView, SurfaceHolder.Callback, View.OnClickListener {

    private CameraPreviewPresenter presenter;
    private ImageButton takePhotoBtn;
    private ImageButton backBtn;
    private ImageButton confirmBtn;
    private ImageButton cancelBtn;
    /**
     * Set only by showLoading, so dismissLoading needs showLoading to have run first.
     */
    private Dialog takePhotoDialog;
    private YZLCameraSurfaceView mSurfaceView;

    private String draftUuid;
    private Dialog connectDialog;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any Throwable during setup is only logged by its message, and the activity keeps
        // whatever fields were assigned before it.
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
            // The presenter must have its view before any surface or click callback reaches it.
            presenter = new CameraPreviewPresenter(this);
            presenter.setView(this);
            mSurfaceView = (YZLCameraSurfaceView) findViewById(R.id.preview);
            // This registration is what routes surfaceCreated, surfaceChanged and surfaceDestroyed
            // below to the presenter.
            mSurfaceView.getHolder().addCallback(this);
            mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masking drops the pointer index, so a second finger going down, action
                    // 0x0105, becomes 5, ACTION_POINTER_DOWN; CANCEL and other actions match no
                    // case.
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
                        case MotionEvent.ACTION_POINTER_DOWN:
                            presenter.onSufaceViewPointerDown(event);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            presenter.onSufaceViewTouchPointerUp();
                            break;

                    }
                    // Returning true for every action consumes the touch, so the view keeps
                    // getting the rest of the gesture.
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
        // The parent's width, not the surface view's own; 0 before layout.
        return ((View) mSurfaceView.getParent()).getWidth();
    }

    @Override
    public int getSurfaceViewHeight() {
        return ((View) mSurfaceView.getParent()).getHeight();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void setOkResult(Intent data) {
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void setErrorResult(Intent data) {
        // RESULT_FIRST_USER, value 1, marks an error apart from RESULT_OK and RESULT_CANCELED.
        setResult(Activity.RESULT_FIRST_USER, data);
    }

    @Override
    public void setTakePhotoBtnVisibility(int visibility) {
        takePhotoBtn.setVisibility(visibility);
    }

    @Override
    public void setBackBtnVisibility(int visibility) {
        backBtn.setVisibility(visibility);
    }

    @Override
    public void setConfirmBtnVisibility(int visibility) {
        confirmBtn.setVisibility(visibility);
    }

    @Override
    public void setCancelBtnVisibility(int visibility) {
        cancelBtn.setVisibility(visibility);
    }

    @Override
    public void setTakePhotoBtnEnabled(boolean enabled) {
        takePhotoBtn.setEnabled(enabled);
    }

    @Override
    public void setBackBtnEnabled(boolean enabled) {
        backBtn.setEnabled(enabled);
    }

    @Override
    public void setConfirmBtnEnabled(boolean enabled) {
        confirmBtn.setEnabled(enabled);
    }

    @Override
    public void setCancelBtnEnabled(boolean enabled) {
        cancelBtn.setEnabled(enabled);
    }

    @Override
    public void showLoading(CharSequence msg, boolean isVertical, boolean cancleable, boolean outsideTouchable, boolean isWhiteBg) {
        // Kept so dismissLoading can close it; a second call overwrites the reference to the first
        // dialog.
        takePhotoDialog = DialogUIUtils.showLoading(this, msg, isVertical, cancleable, outsideTouchable, isWhiteBg).show();
    }

    @Override
    public void dismissLoading() {
        takePhotoDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera once per activity, apart from the per-surface destroyPreview.
        presenter.disconnectCamera();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only on a valid surface: rendering is set up, then bound to this holder, then started,
        // in that order.
        if (holder.getSurface().isValid()) {
            presenter.initRender();
            presenter.initSurface(mSurfaceView.getHolder());
            presenter.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Forwards the surface's own pixel size, which can differ from the parent size the getters
        // report.
        presenter.setDrawingArea(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // surfaceCreated starts the preview again when a new surface arrives.
        presenter.destroyPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first included, so initPreview can be called many times per
        // activity.
        presenter.initPreview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoBtn:
                presenter.takePhoto();
                break;
            case R.id.backBtn:
                // No presenter call, so the result is whatever was last set, or RESULT_CANCELED if
                // none was.
                finish();
                break;
            case R.id.confirmBtn:
                presenter.comfirm();
                break;
            case R.id.cancelBtn:
                // Handled here without the presenter: it restores the capture buttons, and
                // INVISIBLE keeps the space of confirm and cancel.
                takePhotoBtn.setVisibility(View.VISIBLE);
                backBtn.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.INVISIBLE);
                cancelBtn.setVisibility(View.INVISIBLE);

                break;
            default:
                break;
        }
    }
}
