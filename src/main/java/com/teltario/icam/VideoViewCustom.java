/*
 * A SurfaceView whose size comes only from setDimensions. onMeasure ignores the layout's measure
 * specs and reports the stored width and height, so the view measures 0 by 0 until setDimensions
 * is called. onDraw draws nothing.
 */
package com.teltario.icam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoViewCustom extends SurfaceView
{
    private int mForceHeight = 0;

    private int mForceWidth = 0;
    
    private Bitmap mBitmap;

    public VideoViewCustom(Context context)
    {
        super(context);
    }

    public VideoViewCustom(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VideoViewCustom(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
	/**
	 * Does not call requestLayout, so the new size applies only at the next measure pass.
	 */
	public void setDimensions(int w, int h)
    {
        mForceWidth = w;
        mForceHeight = h;
    }
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	setMeasuredDimension(mForceWidth, mForceHeight);
    }
    
    @Override
	protected void onDraw(Canvas cv){
    	
    }
    	
	public void setBitmap(Bitmap bitmap){
		mBitmap = bitmap;	
		
	}
}
