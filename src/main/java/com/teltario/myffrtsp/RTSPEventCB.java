/*
 * FFRTSPView calls finishLoading at the end of every setBitmapSize call.
 */
package com.teltario.myffrtsp;

public interface RTSPEventCB{
    void finishLoading();
}
