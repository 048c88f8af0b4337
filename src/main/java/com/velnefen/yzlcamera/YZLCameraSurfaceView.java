/*
 * A SurfaceView subclass whose own holder callbacks do nothing. Only the single-argument
 * constructor registers the view on its own holder. The constructor used for layout inflation
 * leaves the holder field null, and the activity adds its own callback instead.
 */
package com.velnefen.yzlcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class YZLCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	private SurfaceHolder holder;
	
	
	/**
	 * Used when the view is inflated from XML; it neither sets the holder nor registers a
	 * callback.
	 */
	public YZLCameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
    
    /**
     * Code-only constructor; registers this view's empty callbacks on its own holder.
     */
    public YZLCameraSurfaceView(Context context) {
        super(context);
        holder = this.getHolder();
        holder.addCallback(this);
    }
    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
     * )
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
     * , int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
     * )
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
