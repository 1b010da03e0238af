/*
 * Small working replacement for com.ecareme.utils.codec.Base64 (outside code no registry serves):
 * standard Base64 on the JDK's codec, with the members the app calls.
 */
package com.ecareme.utils.codec;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String encodeToBase64String(String s) {
        return encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeToString(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] encodeToByte(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
