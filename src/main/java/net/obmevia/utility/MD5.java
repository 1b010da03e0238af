/*
 * One static helper hashes a string with the JDK's MessageDigest and turns the 16 digest bytes
 * into hex text through StringUtility.
 */
package net.obmevia.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.eltazo.pilgrim.util.StringUtility;

public class MD5 {
	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes.
	 */
	public static String encode(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return StringUtility.hexByteArrayToString(md.digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must offer MD5, so the checked exception is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
