package com.galronor.sports.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding) with a 128-bit key taken from the MD5 of the password. */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    /** Null on failure (including a null or empty password). */
    public static byte[] encrypt(byte[] data, String password) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, password).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, String password) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, password).doFinal(data);
    }

    private static Cipher cipher(int mode, String password) throws Exception {
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("empty password");
        }
        byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
