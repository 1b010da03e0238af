package com.eltazo.pilgrim.util;

import android.graphics.ImageFormat;

import junit.framework.Assert;

public class ColorTransform {

	/**
	 * Color format transform
	 * 
	 * @param input_bytes          Source byte array
	 * @param width                Width of frame
	 * @param height               Height of frame
	 * @param target_color_format  Target color format
	 * @param source_color_format  src color format
	 */
	public static byte[] ColorFormatTransform(byte[] input_bytes , int width , int height , int target_color_format , int source_color_format) {
		// Unsupported format pairs return null. The 0x32315659 branch treats the input as YV12.
		byte[] output_bytes = null;	
		// 21: YUV420 semi-planar, 19: YUV420 planar (I420)
		if(source_color_format == ImageFormat.NV21 && target_color_format == 21)
			output_bytes = convertNV21toYUV420SemiPlanar(input_bytes , width, height);
		else if(source_color_format == ImageFormat.NV21 && target_color_format == 19)
			output_bytes = convertNV21toI420(input_bytes , width, height);
		else if(source_color_format == 0x32315659 && target_color_format == 19)
			output_bytes = convertYV12toI420(input_bytes , width, height);
		else
			Assert.assertFalse("color format not supported", false);
		
		return output_bytes;
	}  
 
	/**
	 * convert NV21 to I420
	 *
	 * @param input   input data of NV21 color format
	 * @param width   width of frame
	 * @param height  height of frame
	 */
	private static byte[] convertNV21toI420(byte[] input  , int width , int height){		
		// The copy keeps the Y plane; only the chroma bytes after width*height are rewritten. The
		// array must hold at least width*height*3/2 bytes.
		byte[] output = input.clone();

		int addrV	= width*height;
		int addrU	= width*height + width*height/4;
		
		// The odd bytes of the interleaved pairs fill the first chroma plane and the even bytes
		// fill the second. With 4x2: output[8..9] = input[9], input[11] and output[10..11] =
		// input[8], input[10].
		for(int i=0;i<width*height/4;i++) {
			output[addrV+i]	= input[i*2+addrV+1];
			output[addrU+i]	= input[i*2+addrV];
		}
		
		return output;
	}
	
	/**
	 * convert YV12 to I420
	 * 
	 * YV12 is a 4:2:0 YCrCb  planar format comprised of a WxH Y plane followed
   	 * by (W/2)x(H/2) Cr and Cb planes.
	 * And  I420 is a 4:2:0 YCrCb planar format comprised of a WxH Y plane
   	 * followed by (W/2)x(H/2) Cb and Cr planes.
   	 * So,the only different between YV12 and I420 is order of Cr and Cb
   	 * 
   	 * @param yv12bytes   input data of YV12 color format
	 * @param width   width of frame
	 * @param height  height of frame
   	 */
	private static byte[] convertYV12toI420(byte[] yv12bytes , int width , int height) {
		// The two quarter-size chroma planes swap places. Reads come from the unchanged input, so
		// the order of the two loops does not matter.
		byte[] i420bytes = yv12bytes.clone();
		
		for (int i = width * height; i < width * height + (width/2 * height/2); i++) 
			i420bytes[i] = yv12bytes[i + (width/2 * height/2)];
		
		for (int i = width * height + (width/2 * height/2); i < width * height + (width/2 * height/2 * 2); i++) 
			i420bytes[i] = yv12bytes[i - (width/2 * height/2)];
		
		return i420bytes;
	}

	/**
	 * convert NV21 to YUV420SemiPlanar
	 * 
   	 * @param nv21bytes   input data of NV21 color format
	 * @param width   width of frame
	 * @param height  height of frame
	 */
	private static byte[] convertNV21toYUV420SemiPlanar(byte[] nv21bytes,int width,int height) {
		// Each interleaved chroma byte pair swaps order. With 4x2 the pairs at 8..9 and 10..11 are
		// swapped, and the Y bytes 0..7 are left untouched.
		byte[] yuv420semibytes = nv21bytes.clone();
		
		for (int i = 0; i < width/2*height/2; i++) {
			yuv420semibytes[width*height+i*2+1] = nv21bytes[width*height+i*2];
			yuv420semibytes[width*height+i*2] = nv21bytes[width*height+i*2+1];
		}
			
		return yuv420semibytes;
	}
}
