/*
 * Draws a live MJPEG stream. play and setSource start a reader thread bound to one source; the
 * thread decodes frames into mFrame and asks for a redraw, and onDraw paints the newest bitmap on
 * the UI thread. A thread stops when playing is turned off or the view gets another source, and it
 * closes its source as it ends.
 */
package com.obdedor.lgsc2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Shows the frames of an MJPEG stream, scaled to fit and centred. A thread reads the source
 * while playing; stopPlay ends it and closes that source, so each play after a stop needs a new
 * source.
 */
public class MJpegView extends View {
    /**
     * These fields are volatile because the UI thread and the reader thread both use them.
     */
    private volatile MJpegInputStream mSource;
    private volatile boolean mPlaying;
    private volatile Bitmap mFrame;
    private final Rect mDest = new Rect();

    public MJpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(MJpegInputStream source) {
        mSource = source;
        if (mPlaying) {
            startReading(source);
        }
    }

    public void play() {
        mPlaying = true;
        if (mSource != null) {
            startReading(mSource);
        }
    }

    public void stopPlay() {
        mPlaying = false;
        // The reader notices only after its current readFrame returns, and then it closes the
        // source.
        mSource = null;
    }

    private void startReading(final MJpegInputStream source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] frame;
                    // The identity check ends an old thread once setSource has installed a
                    // different source.
                    while (mPlaying && mSource == source && (frame = source.readFrame()) != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                        // Bytes that do not decode to a bitmap are skipped, and the last good
                        // frame stays on screen.
                        if (bitmap != null) {
                            mFrame = bitmap;
                            // postInvalidate may be called from this thread; onDraw then runs on
                            // the UI thread.
                            postInvalidate();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        source.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "MJpegView").start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = mFrame;
        if (frame == null) {
            return;
        }
        // The largest size with the frame's aspect ratio that fits the view.
        int width = getWidth();
        // Example: a 1920x960 frame in a 1000x800 view is drawn 1000x500 at (0,150); in a 1000x400
        // view, 500 is too tall, so it becomes 800x400 at (100,0).
        int height = width * frame.getHeight() / frame.getWidth();
        if (height > getHeight()) {
            height = getHeight();
            width = height * frame.getWidth() / frame.getHeight();
        }
        mDest.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        canvas.drawBitmap(frame, null, mDest, null);
    }
}
