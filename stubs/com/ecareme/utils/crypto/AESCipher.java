/*
 * Small working replacement for com.ecareme.utils.crypto.AESCipher (outside code no registry
 * serves): AES in ECB mode with PKCS5 padding under the given key, on the JDK's cipher.
 */
package com.ecareme.utils.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {
    private final SecretKeySpec key;

    private AESCipher(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    public static AESCipher getInstance(byte[] key) throws CryptoException {
        if (key == null || (key.length != 16 && key.length != 24 && key.length != 32))
            throw new CryptoException(new IllegalArgumentException("AES key of 16, 24 or 32 bytes"));
        return new AESCipher(key);
    }

    public byte[] encrypt(byte[] data) throws CryptoException {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
