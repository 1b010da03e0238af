/*
 * Subclasses the RTSP view without adding behaviour, passing the context and stream URL straight
 * to its constructor.
 */
package com.teltario.icam.preview;

import android.content.Context;

import com.teltario.myffrtsp.FFRTSPView;

public class FFSurfaceView extends FFRTSPView{
	public FFSurfaceView(Context context, String rtsp_url) {
		super(context, rtsp_url);
	}
}
