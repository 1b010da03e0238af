/*
 * Tab fragments implement this to handle the fragment's upload/download button.
 */
package com.teltario.icam.playback;

public interface OnPlayBackControlClickListener {

    void onUpDownLoadBtnClick();
}
