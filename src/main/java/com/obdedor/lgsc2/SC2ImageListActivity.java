/*
 * Takes a photo with a network camera and returns it to the calling activity as a saved JPEG.
 * While the screen is visible, an MJPEG live preview from the camera plays in the view. The shoot
 * button starts ShootTask, whose CaptureListener hands the new file's id to LoadPhotoTask.
 * LoadPhotoTask downloads the image, saves it in the external cache and finishes with its uri,
 * path and size. takePhotoDialog and mLoadPhotoTask are shared across these steps, and onStart
 * must create both tasks before onResume starts the preview or a capture reports back.
 */
package com.obdedor.lgsc2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.obdedor.R;
import com.obdedor.lgsc2.network.HttpConnector;
import com.obdedor.lgsc2.network.HttpDownloadListener;
import com.obdedor.lgsc2.network.HttpEventListener;
import com.obdedor.lgsc2.network.ImageData;
import com.obdedor.lgsc2.view.MJpegInputStream;
import com.obdedor.lgsc2.view.MJpegView;
import com.obdedor.utils.FileOpertion.FileTools;
import com.obdedor.utils.RealPathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.json.JSONException;

public class SC2ImageListActivity extends Activity {

    private ImageButton btnBack;
    private ImageButton btnShoot;
    /**
     * Holds whichever loading dialog is on screen: the capture dialog first, then the download
     * dialog that onObjectChanged puts in its place. onPause, onDownloadFailed, onError and a
     * successful download each dismiss it.
     */
    private Dialog takePhotoDialog;
    private MJpegView mMv;
    /**
     * Read once from a string resource and used for the preview and download connections;
     * ShootTask reads the same resource again.
     */
    private String cameraIpAddress;
    private ShowLiveViewTask livePreviewTask = null;
    /**
     * Created in onStart only when null and executed from CaptureListener.onObjectChanged. An
     * AsyncTask instance runs once, so onDownloadFailed swaps in a fresh one for the next shot.
     */
    private LoadPhotoTask mLoadPhotoTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_list2);
        cameraIpAddress = getResources().getString(R.string.theta_ip_address);
        btnShoot = (ImageButton) findViewById(R.id.btn_shoot2);
        btnShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons stay disabled through capture and download. Only onDownloadFailed
                // and CaptureListener.onError enable them again; on success the activity finishes
                // instead.
                btnShoot.setEnabled(false);
                btnBack.setEnabled(false);
                // Kept in the field so the later callbacks and onPause can dismiss it.
                takePhotoDialog = DialogUIUtils.showLoading(SC2ImageListActivity.this, "拍照中...", true, false, false, true).show();
                new ShootTask().execute();
            }
        });
        btnBack = (ImageButton) findViewById(R.id.btn_back2);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SC2ImageListActivity.this.finish();
            }
        });
        mMv = (MJpegView) findViewById(R.id.live_view2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A previous preview task is cancelled and an unstarted one is created, so livePreviewTask
        // is never null when onResume runs.
        if (livePreviewTask != null) {
            livePreviewTask.cancel (true);
        }
        livePreviewTask = new ShowLiveViewTask();
        // An existing download task is kept across restarts rather than replaced.
        if (mLoadPhotoTask == null) {
            mLoadPhotoTask = new LoadPhotoTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with mMv.play() in onResume.
        mMv.stopPlay();
        if (takePhotoDialog != null)
            takePhotoDialog.dismiss();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMv.play();
        // onResume always follows onStart, so the task made there is replaced and started here.
        if (livePreviewTask != null) {
            livePreviewTask.cancel (true);
            livePreviewTask = new ShowLiveViewTask();
            livePreviewTask.execute(cameraIpAddress);
        }
    }

    @Override
    protected void onDestroy() {
        if (livePreviewTask != null) {
            livePreviewTask.cancel (true);
        }
        if (mLoadPhotoTask != null) {
            mLoadPhotoTask.cancel (true);
        }
        super.onDestroy();
    }

    private class ShowLiveViewTask
            extends AsyncTask<String, String, MJpegInputStream> {

        @Override
        protected MJpegInputStream doInBackground(String... ipAddress) {
            // Up to 20 attempts 500 ms apart, so about 10 seconds of waiting plus connection time
            // before giving up with null.
            MJpegInputStream result = null;
            int retryCount = 20;
            int retryInterval = 500;
            for (int i = 0; i < retryCount; i++) {
                try {
                    publishProgress("start Live view");
                    InputStream inputStream = new HttpConnector(ipAddress[0]).getLivePreview();
                    result = new MJpegInputStream(inputStream);
                    // Ends the loop after a connection succeeds: the loop increment makes i 21,
                    // and the condition fails.
                    i = retryCount;
                } catch (IOException e) {
                    try {
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException e2) {
                        // Interrupted by cancel(true): no more attempts.
                        break;
                    }
                    continue;
                } catch (JSONException e) {
                    try {
                        Thread.sleep(retryInterval);
                    } catch (InterruptedException e2) {
                        break;
                    }
                    continue;
                }
            }
            // Null when every attempt failed or the sleep was interrupted; onPostExecute then
            // leaves the view without a source.
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            for (String value : values) {
                System.out.println(value);
            }
        }

        @Override
        protected void onPostExecute(MJpegInputStream result) {
            // Only a live stream is given to the view; a null result leaves the preview blank
            // without any message.
            if (result != null) {
                mMv.setSource(result);
            }

        }


    }

    private class LoadPhotoTask
            extends AsyncTask<String, Object, ImageData> {

        /**
         * Set through onTotalSize. It stays 0 if no size is reported, and then no percentage is
         * published. It is also returned as the "fileSize" extra.
         */
        private long fileSize;
        private long receivedDataSize=0;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ImageData doInBackground(String... params) {
            ImageData result;
            try{
                publishProgress("start to download image"+params);
                result = new HttpConnector(cameraIpAddress).getImage(params[0], new HttpDownloadListener() {

                    @Override
                    public void onTotalSize(long totalSize) {
                        fileSize=totalSize;
                    }

                    @Override
                    public void onDataReceived(int size) {
                        receivedDataSize+=size;
                        if(fileSize!=0){
                            // The multiplication happens in long before the division, so small
                            // fractions are not lost and large files do not overflow an int. For
                            // example, 512000 bytes received of 2048000 gives 51200000 / 2048000 =
                            // 25.
                            int progress=(int)(receivedDataSize*100/fileSize);
                            publishProgress(progress);
                        }
                    }
                });
                publishProgress("finish to download");

            } catch (Throwable e) {
                String errorText = Log.getStackTraceString(e);
                publishProgress(errorText);
                result = null;
            }
            return result;
        }
        @Override
        protected void onProgressUpdate(Object... values) {
            for (Object value : values) {
                if (value instanceof Integer) {
                } else if (value instanceof String) {
                }
            }
        }

        @Override
        protected void onPostExecute(ImageData result) {
            if (result != null) {
                // A null result, null bytes and a failed save all go to onDownloadFailed, which
                // gives the screen back for another shot.
                byte[] imageByte = result.getRawData();
                // Without raw bytes, nothing is saved and the screen is given back for another shot.
                if(imageByte==null) {
                    onDownloadFailed();
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                // The name comes from a random UUID with a .jpg suffix in the app's external cache
                // directory, then goes through FileTools.chooseUniqueFilename.
                String filePath = FileTools.chooseUniqueFilename(getApplicationContext().getExternalCacheDir() + "/" + UUID.randomUUID() + ".jpg");
                if (!saveBitmap(bitmap,filePath)) {
                    onDownloadFailed();
                    return;
                }
                final File file = new File(filePath);
                // The caller receives three extras: this Uri as a string, the byte count the
                // camera reported, and the file path.
                Uri payLoadUri = RealPathUtil.compatUriFromFile(SC2ImageListActivity.this,file);
                final Intent intent = new Intent();
                intent.putExtra("uri",payLoadUri.toString());
                intent.putExtra("fileSize",fileSize);
                intent.putExtra("path",filePath);
                // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
                // once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        takePhotoDialog.dismiss();
                        SC2ImageListActivity.this.setResult(Activity.RESULT_OK,intent);
                        SC2ImageListActivity.this.finish();
                    }
                });

            } else {
                onDownloadFailed();
            }

        }

    }

    /**
     * After a failed download, this restores the buttons and clears the dialog; the next shot
     * gets a new download task.
     */
    private void onDownloadFailed() {
        Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
        btnShoot.setEnabled(true);
        btnBack.setEnabled(true);
        takePhotoDialog.dismiss();
        mLoadPhotoTask = new LoadPhotoTask();
    }

    private class ShootTask
            extends AsyncTask<Void, Void, HttpConnector.ShootResult> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected HttpConnector.ShootResult doInBackground(Void... voids) {
            CaptureListener listenerImpl = new CaptureListener();
            // takePicture runs on this background thread and reports through listenerImpl.
            // Listener code that touches views goes through runOnUiThread.
            return new HttpConnector(getResources().getString(R.string.theta_ip_address)).takePicture(listenerImpl);
        }

        @Override
        protected void onPostExecute(HttpConnector.ShootResult result) {
            if (result == HttpConnector.ShootResult.FAIL_CAMERA_DISCONNECTED) {
            } else if (result == HttpConnector.ShootResult.FAIL_STORE_FULL) {
            } else if (result == HttpConnector.ShootResult.FAIL_DEVICE_BUSY) {
            } else if (result == HttpConnector.ShootResult.SUCCESS) {
            }
        }

        private class CaptureListener
                implements HttpEventListener {
            private boolean ImageAdd = false;
            private String latestCapturedFileId;

            @Override
            public void onCheckStatus(boolean isStillCapturing) {
                System.out.println(isStillCapturing);
            }

            @Override
            public void onObjectChanged(String latestCapturedFileId) {
                System.out.println(latestCapturedFileId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The capture dialog gives way to the download dialog, which LoadPhotoTask
                        // dismisses.
                        takePhotoDialog.dismiss();
                        takePhotoDialog=DialogUIUtils.showLoading(SC2ImageListActivity.this, "下载中...", true, false, false, true).show();
                    }
                });
                // Passes the captured file's id to LoadPhotoTask as params[0]. The task must not
                // have run before; onDownloadFailed keeps this true after a failure.
                mLoadPhotoTask.execute(latestCapturedFileId);
            }

            @Override
            public void onError(final String errorMessage) {
                System.out.println("errorMessage");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The camera's error text is shown, and the buttons and dialog are reset
                        // so another shot can be taken.
                        Toast.makeText(SC2ImageListActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        btnShoot.setEnabled(true);
                        btnBack.setEnabled(true);
                        takePhotoDialog.dismiss();
                    }
                });
            }

            @Override
            public void onCompleted() {
            }
        }
    }
    /**
     * Replaces any existing file at path with a quality-100 JPEG; false when it could not be
     * written.
     */
    private boolean saveBitmap(Bitmap bm,String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(f)) {
            boolean written = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The stream is flushed before try-with-resources closes it. The return value reports
            // whether compress succeeded.
            fos.flush();
            return written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening or writing the file threw.
        return false;
    }
}
