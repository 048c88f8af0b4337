/*
 * Screen that decodes the image file named by the intent's "path" extra and shows it in one
 * ImageView. The IPhotoPbView call only switches that view's background between transparent and
 * black.
 */
package com.obdedor.yzlcamera;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdedor.R;
import com.obdedor.yzlcamera.Log.AppLog;

/**
 * Shows the local photo whose path comes in the "path" extra.
 */
public class PhotoPbActivity extends AppCompatActivity implements IPhotoPbView {
    private static final String TAG = "PhotoPbActivity";
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pb);
        photoView = (ImageView) findViewById(R.id.photoView);
        String path = getIntent().getStringExtra("path");
        AppLog.i(TAG, "show " + path);
        // decodeFile returns null for a file it cannot decode, and a null bitmap leaves the view
        // empty instead of failing.
        photoView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public void setSurfaceviewTransparent(boolean isTransparent) {
        photoView.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.BLACK);
    }
}
