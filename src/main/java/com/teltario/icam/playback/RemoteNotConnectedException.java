/*
 * Checked exception from play(); the fragment catches it and shows the device-not-found dialog.
 */
package com.teltario.icam.playback;

public class RemoteNotConnectedException extends Exception {

    public RemoteNotConnectedException() {

    }

}
