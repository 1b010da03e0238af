package net.obmevia.utility;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESedeEncoder {
	/**
	 * Triple-DES in ECB mode with PKCS5 padding; the key's UTF-8 bytes are cut or zero-padded to
	 * 24 bytes. Returns the Base64 text of the cipher, or null when it fails.
	 */
	public static String encryptThreeDESECB(String data, String key) {
		try {
			byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
			Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
			return Base64.getEncoder().encodeToString(c.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
