/*
 * Shows a live MJPEG preview from the camera at a configured address, takes a picture on request,
 * downloads it, saves it as a JPEG in the external cache directory and returns its uri, size and
 * path to the caller as the activity result. ShowLiveViewTask feeds the live view and is restarted
 * on each resume. A shoot click runs ShootTask, whose capture listener hands the new file id to
 * LoadPhotoTask. From the click until the result is returned, or an error or failed download gives
 * them back, both buttons stay disabled and a loading dialog held in takePhotoDialog stays up.
 */
package com.velnefen.lgcamera;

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

import com.velnefen.R;
import com.obdedor.lgsc2.network.HttpConnector;
import com.obdedor.lgsc2.network.HttpDownloadListener;
import com.obdedor.lgsc2.network.HttpEventListener;
import com.obdedor.lgsc2.network.ImageData;
import com.obdedor.lgsc2.view.MJpegInputStream;
import com.obdedor.lgsc2.view.MJpegView;
import com.obdedor.utils.FileOpertion.FileTools;
import com.obdedor.utils.RealPathUtil;
import com.dou361.dialogui.DialogUIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.json.JSONException;

public class ImageListActivity extends Activity {

  private String cameraIpAddress;
  /**
   * Created in onStart and replaced by a new instance on each resume, because an AsyncTask can be
   * executed only once.
   */
  private ShowLiveViewTask livePreviewTask = null;
  private MJpegView mMv = null;
  /**
   * Single-use download task, executed once per capture and replaced after a failed download.
   */
  private LoadPhotoTask mLoadPhotoTask = null;
  private ImageButton btnShoot;
  private ImageButton btnBack;
  /**
   * The dialog currently on screen: first the capture dialog, then the download dialog that
   * replaces it. Every path that ends a shot dismisses it through this field.
   */
  private Dialog takePhotoDialog;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_object_list);
    // The live view and download tasks use this address; ShootTask reads the same resource again.
    cameraIpAddress = getResources().getString(R.string.theta_ip_address);

    btnShoot = (ImageButton) findViewById(R.id.btn_shoot);
    btnShoot.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        //将按钮禁用，防止重复点击拍照
        btnShoot.setEnabled(false);
        btnBack.setEnabled(false);
        takePhotoDialog = DialogUIUtils.showLoading(ImageListActivity.this,"拍照中...",true,false,false,true).show();
        new ImageListActivity.ShootTask().execute();
      }
    });

    btnBack = (ImageButton) findViewById(R.id.btn_back);
    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    mMv = ((MJpegView) findViewById(R.id.live_view));
  }

  @Override
  protected void onStart() {
    super.onStart();
    // onStart runs before onResume, so the instance created here is what lets onResume start the
    // preview on first launch. Later starts keep the existing instance.
    if (livePreviewTask == null) {
      livePreviewTask = new ImageListActivity.ShowLiveViewTask();
    }
    if (mLoadPhotoTask == null) {
      mLoadPhotoTask = new ImageListActivity.LoadPhotoTask();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    mMv.stopPlay();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mMv.play();
    if (livePreviewTask != null) {
      // Cancelling interrupts a retry sleep in the old task, and a fresh instance is started
      // because a finished AsyncTask cannot be executed again.
      livePreviewTask.cancel(true);
      livePreviewTask = new ImageListActivity.ShowLiveViewTask();
      livePreviewTask.execute(cameraIpAddress);
    }
  }

  @Override
  protected void onDestroy() {
    if (livePreviewTask != null) {
      livePreviewTask.cancel(true);
    }
    super.onDestroy();
  }

  /**
   * 显示拍摄的实时画面
   */
  private class ShowLiveViewTask extends AsyncTask<String, String, MJpegInputStream> {

    @Override
    protected MJpegInputStream doInBackground(String... ipAddress) {
      MJpegInputStream mis = null;
      // Up to 20 attempts half a second apart give the camera about ten seconds to start its
      // preview. A failed attempt's exception is dropped and the loop tries again.
      for (int i = 0; i < 20; i++) {
        try {
          publishProgress("start Live view");
          InputStream inputStream = new HttpConnector(ipAddress[0]).getLivePreview();
          mis = new MJpegInputStream(inputStream);
          break;
        } catch (IOException e) {
        } catch (JSONException e) {
        }
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          // Interrupted by cancel(true): no more attempts.
          break;
        }
      }
      // Null when every attempt failed or the sleep was interrupted.
      return mis;
    }

    @Override
    protected void onProgressUpdate(String... values) {
      for (String text : values) {
        System.out.println(text);
      }
    }

    @Override
    protected void onPostExecute(MJpegInputStream mJpegInputStream) {
      // A null stream leaves the view without a source.
      if (null != mJpegInputStream) {
        mMv.setSource(mJpegInputStream);
      }
    }
  }

  /**
   * 拍照任务
   */
  private class ShootTask extends AsyncTask<Void, Void, HttpConnector.ShootResult> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected HttpConnector.ShootResult doInBackground(Void... arg) {

      // ネットワーク処理はメインスレッドで行うとエラーとなるため別スレッドで処理する
      HttpConnector camera = new HttpConnector(getResources().getString(R.string.theta_ip_address));
      // The capture runs within takePicture; the new file's id arrives through this listener,
      // which starts the download.
      ShootTask.CaptureListener listener = new ShootTask.CaptureListener();

      return camera.takePicture(listener);
    }

    @Override
    protected void onPostExecute(final HttpConnector.ShootResult result) {
      if (result == HttpConnector.ShootResult.FAIL_CAMERA_DISCONNECTED) {
      } else if (result == HttpConnector.ShootResult.FAIL_STORE_FULL) {
      } else if (result == HttpConnector.ShootResult.FAIL_DEVICE_BUSY) {
      } else if (result == HttpConnector.ShootResult.SUCCESS) {
      }
    }

    /**
     * Receives capture events: onObjectChanged starts the download, and onError undoes the shoot
     * click.
     */
    private class CaptureListener implements HttpEventListener {
      private String latestCapturedFileId;
      private boolean ImageAdd = false;

      @Override
      public void onCheckStatus(boolean newStatus) {
        System.out.println(newStatus);
      }

      @Override
      public void onObjectChanged(String latestCapturedFileId) {
        System.out.println(latestCapturedFileId);
        ImageListActivity.this.runOnUiThread(new Runnable() {

          @Override
          public void run() {
            // The capture dialog gives way to the download dialog, which the download closes.
            takePhotoDialog.dismiss();
            takePhotoDialog = DialogUIUtils.showLoading(ImageListActivity.this,"下载中...",true,false,false,true).show();
          }
        });
        // Runs the single-use download task for the captured file. On success the activity
        // finishes; on failure onDownloadFailed prepares a new task.
        mLoadPhotoTask.execute(latestCapturedFileId);
      }

      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(final String errorMessage) {
        System.out.println("errorMessage");
        ImageListActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(ImageListActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            // Re-enabling both buttons lets the user shoot again or leave.
            btnShoot.setEnabled(true);
            btnBack.setEnabled(true);
            takePhotoDialog.dismiss();
          }
        });

      }
    }
  }

  private class LoadPhotoTask extends AsyncTask<String, Object, ImageData> {

    /**
     * Total size reported by the camera, used for the progress percentage and passed back in the
     * result.
     */
    private long fileSize;
    /**
     * Running byte count, starting at zero since each task instance downloads one image.
     */
    private long receivedDataSize = 0L;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ImageData doInBackground(String... fileId) {
      try {
        publishProgress("start to download image" + fileId);
        ImageData imageData = new HttpConnector(cameraIpAddress).getImage(fileId[0], new HttpDownloadListener() {
          @Override
          public void onTotalSize(long totalSize) {
            fileSize = totalSize;
          }

          @Override
          public void onDataReceived(int size) {
            receivedDataSize = receivedDataSize + size;
            // No percentage is published until a total size arrives, which also avoids dividing by
            // zero.
            if (fileSize != 0L) {
              // Computed in long arithmetic: with 500000 of 2000000 bytes received, 500000 * 100 /
              // 2000000 gives 25.
              int progress = (int) (receivedDataSize * 100 / fileSize);
              publishProgress(progress);
            }
          }
        });
        publishProgress("finish to download");
        return imageData;
      } catch (Throwable tr) {
        // Any failure, runtime errors included, becomes a progress message and a null result,
        // which onPostExecute treats as a failed download.
        publishProgress(Log.getStackTraceString(tr));
      }
      return null;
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
    protected void onPostExecute(ImageData imageData) {
      if (imageData != null) {
        byte[] rawData = imageData.getRawData();
        if (rawData == null) {
          onDownloadFailed();
          return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);

        // The photo is named with a random UUID in the app's external cache directory, and the
        // path is passed through FileTools.chooseUniqueFilename.
        String path = FileTools.chooseUniqueFilename(getApplicationContext().getExternalCacheDir() + "/" + UUID.randomUUID() + ".jpg");
        if (!saveBitmap(bitmap, path)) {
          onDownloadFailed();
          return;
        }

        File dest = new File(path);
        // RealPathUtil builds the uri for the saved file, and it goes into the result beside the
        // plain path.
        Uri uri = RealPathUtil.compatUriFromFile(ImageListActivity.this,dest);

        // The caller reads the extras uri, fileSize and path.
        final Intent intent = new Intent();
        intent.putExtra("uri",uri.toString());
        intent.putExtra("fileSize",fileSize);
        intent.putExtra("path",path);
        // onPostExecute already runs on the main thread, so runOnUiThread runs this block at once.
        ImageListActivity.this.runOnUiThread(new Runnable() {

          @Override
          public void run() {
            takePhotoDialog.dismiss();
            setResult(Activity.RESULT_OK,intent);
            finish();
          }
        });

      } else {
        onDownloadFailed();
      }
    }
  }

  /**
   * A failed download gives the buttons back and closes the dialog; the next shot gets a new
   * download task.
   */
  private void onDownloadFailed() {
    Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
    btnShoot.setEnabled(true);
    btnBack.setEnabled(true);
    takePhotoDialog.dismiss();
    // AsyncTask refuses a second execute, so the spent task is replaced.
    mLoadPhotoTask = new LoadPhotoTask();
  }

  /**
   * Replaces any existing file at path; false when it could not be written.
   */
  private boolean saveBitmap(Bitmap bitmap, String path) {
    File file = new File(path);
    if (file.exists())
      file.delete();
    // try-with-resources closes the stream on every path, including after an exception.
    try (FileOutputStream out = new FileOutputStream(file)) {
      // JPEG at quality 100; compress returns false when the bitmap could not be written, and that
      // value is passed on.
      boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      return written;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Reached only after an exception while opening or writing the file.
    return false;
  }

}
