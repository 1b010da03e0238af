/*
 * Turns bytes into lower-case hex text; masking with 0xff makes byte -1 give "ff", not "ffffffff".
 */
package com.eltazo.pilgrim.util;

public class StringUtility {
	/**
	 * Lower-case hex, two digits a byte.
	 */
	public static String hexByteArrayToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
