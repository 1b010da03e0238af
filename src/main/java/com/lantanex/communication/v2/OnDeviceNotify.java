/*
 * Declares four callbacks that an implementer receives, one carrying an Exception and one a
 * ReturnInfo.
 */
package com.lantanex.communication.v2;

public interface OnDeviceNotify {
    public void onSystemBusy();
    public void onConnectionError(Exception e);
    public void onQuerySessionHolder();
    public void onNotify(ReturnInfo returnInfo);
}
