/*
 * Checked exception for a missing key id or API key in the manifest meta-data; each constructor
 * just forwards to Exception.
 */
package com.eltazo.pilgrim.pushcam;

class ApiKeyNotFoundException extends Exception {

	public ApiKeyNotFoundException() {
	}

	public ApiKeyNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public ApiKeyNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ApiKeyNotFoundException(Throwable throwable) {
		super(throwable);
	}
}
