package net.obmevia.utility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps a small text in a file, AES-encrypted under the app's fixed key.
 */
public class SimpleAES {
	private static final byte[] KEY = MD5.encode("net.obmevia.aws.api.ApiConfig").substring(0, 16)
			.getBytes(StandardCharsets.US_ASCII);

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "AES"));
		return c;
	}

	/** Returns false when the file could not be written. */
	public static boolean encodeToFile(byte[] data, File file) {
		try {
			Files.write(file.toPath(), cipher(Cipher.ENCRYPT_MODE).doFinal(data));
			return true;
		} catch (IOException | GeneralSecurityException e) {
			return false;
		}
	}

	/** Returns null when the file is missing or was not written by encodeToFile. */
	public static String decodeFromFile(File file) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Files.readAllBytes(file.toPath())));
		} catch (IOException | GeneralSecurityException e) {
			return null;
		}
	}
}
