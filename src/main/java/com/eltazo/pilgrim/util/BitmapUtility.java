package com.eltazo.pilgrim.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.InputStream;

public class BitmapUtility {
	private static final String TAG = "VEDR.BitmapUtility";
	
	/**
	 * keepAspectRatio uses the larger factor, so the result covers the target: 200x100 aimed at
	 * 100x100 gives factors 0.5 and 1.0, so it stays 200x100. The bitmap needs nonzero dimensions.
	 */
	public static Bitmap zoomBitmap(Bitmap bm, int targetWidth,int targetHeight, boolean keepAspectRatio) 
	{
		int width = bm.getWidth();
		int height = bm.getHeight();

		Matrix matrix = new Matrix();

		float scaleWidth = ((float) targetWidth) / width;
		float scaleHeight = ((float) targetHeight) / height;
		
		if (keepAspectRatio) {
			float scale = Math.max(scaleWidth, scaleHeight);
			matrix.postScale(scale, scale);
		} else {
			matrix.postScale(scaleWidth, scaleHeight);
		}
		
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        
		return newbm;
	}
	
	
	/**
	 * Returns null for a null stream, a failed decode or an OutOfMemoryError. It resizes only when
	 * both limits are positive.
	 */
	public static Bitmap decodeInputstreamBitmap( InputStream is , BitmapFactory.Options bmOptions , int destWidth , int destHeight ) 
	{	     
		Bitmap bitmap = null;
		
		if( is == null )
			return null;
		
		try{
			// first try to decode bitmap
			Bitmap decoded = BitmapFactory.decodeStream(is, null, bmOptions); 
			Log.d(TAG, " in decodeInputstreamBitmap/ try bitampfacoory.decodestream");
		    
			// resize bitmap
			if( decoded != null && destWidth > 0 && destHeight > 0 ){	    		
					// try to resize bitmap to a reasonable size
				Bitmap new_bitmap = resizeBitmap( decoded , destWidth, destHeight );

				// resizeBitmap returns the input itself when no resize is needed, so it is
				// recycled only when a new bitmap replaced it.
				if( decoded != new_bitmap )
					decoded.recycle();

				decoded = new_bitmap;
			}

			bitmap = decoded;

		}catch( OutOfMemoryError e ){	    	
			Log.d(TAG, " in decodeInputstreamBitmap/ in  OutOfMemoryError case");

		}
	    
	    return bitmap;
	}
	
	
	/**
	 * Same contract as decodeInputstreamBitmap, for an in-memory buffer.
	 */
	public static Bitmap decodeByteArrayBitmap( byte[] imageBuffer , BitmapFactory.Options bmOptions , int destWidth , int destHeight ) {	    
	    Bitmap bitmap = null;
	    if( imageBuffer == null )
	    	return null;

	    try{
			// first try to decode bitmap
			Bitmap decoded = BitmapFactory.decodeByteArray( imageBuffer, 0, imageBuffer.length, bmOptions ); 
		    Log.d(TAG, " in decodeByteArrayBitmap/ try BitmapFactory.decodeByteArray");
		    
		    if( decoded != null && destWidth > 0 && destHeight > 0 ){	    		
				
		    	// try to resize bitmap to a reasonable size
				Bitmap new_bitmap = resizeBitmap( decoded , destWidth , destHeight );

				// recycle original bitmap
				if( decoded != new_bitmap )
					decoded.recycle();
				
				// re-assign again
				decoded = new_bitmap;

		    }

		    bitmap = decoded;
	    }catch( OutOfMemoryError e ){	    	
	    	Log.d(TAG, " in decodeByteArrayBitmap/ in  OutOfMemoryError case");
	    }
	    
	    return bitmap;
	}
	
	/**
	 * Resized bitmap to max allowed length, defined by destWidth & destHeight, in pixels
	 *
	 * @param inputBitmap  inputBitmap to be resized
	 * @param destWidth max allowed length of width, in pixels
	 * @param destHeight max allowed length of height, in pixels
	 * @return resized bitmap
	 * @throws OutOfMemoryError
	 */
	private static Bitmap resizeBitmap( Bitmap inputBitmap , int destWidth , int destHeight ) throws java.lang.OutOfMemoryError {

		// The dest values act as a bounding box, and a bitmap that already fits is returned as the
		// same instance, never upscaled.
		int inputWidth = destWidth;
		int inputHeight = destHeight;
		int originBitmapWidth = inputBitmap.getWidth();
		int originBitmapHeight = inputBitmap.getHeight();
		Bitmap output = inputBitmap;
		int resizeWidth = originBitmapWidth;
		int resizeHeight = originBitmapHeight;
		boolean needResize = false;

		Log.d(TAG, " in resizeBitmap");

		if( originBitmapWidth <= inputWidth && originBitmapHeight <= inputHeight ){	    			    	
			resizeWidth = originBitmapWidth;
			resizeHeight = originBitmapHeight;		    	
		}else{
			needResize = true;
			// The side needing the smaller ratio decides the scale, so both sides fit the box.
			// For example, 2000x1000 into 1000x1000 gives ratio 0.5 and 1000x500. Fractions are
			// truncated by the int cast.
			if( (float)inputWidth/(float)originBitmapWidth <= (float)inputHeight/(float)originBitmapHeight ){
				float ratio = (float)inputWidth/(float)originBitmapWidth;	    					    		
				resizeWidth = inputWidth;
				resizeHeight = (int) (originBitmapHeight*ratio);
			}else{	    		
				float ratio = (float)inputHeight/(float)originBitmapHeight;		    		
				resizeHeight = inputHeight;
				resizeWidth = (int) (originBitmapWidth*ratio);
			}			
		}

		if( needResize ){
			Matrix mx = new Matrix();
			mx.postScale(
					(float) resizeWidth / originBitmapWidth,				// ratio of width
					(float) resizeHeight / originBitmapHeight);				// ratio of height
			// redraw new bitmap
			output = Bitmap.createBitmap(inputBitmap, 0, 0, originBitmapWidth , originBitmapHeight , mx, true);
		}

		return output;

	}
	
}
