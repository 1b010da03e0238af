/*
 * Callback interface with one method for success and one for failure.
 */
package com.teltario.icam;

public interface AWSLoginFinishListener {
    void onFinish();
    void onFail();
}
