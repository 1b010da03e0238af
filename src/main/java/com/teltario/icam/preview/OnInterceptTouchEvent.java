/*
 * A single-method callback: onTouch takes no arguments and returns nothing, so callers pass no
 * event details to implementers.
 */
package com.teltario.icam.preview;

public interface OnInterceptTouchEvent {
	public void onTouch();
}
