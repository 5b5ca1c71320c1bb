/*
 * Encrypts and decrypts with AES in ECB mode, using a 16-byte key made by hashing the password's
 * UTF-8 bytes with MD5. cipher builds a fresh Cipher for every call. The string forms wrap the
 * byte forms with UTF-8 encoding and no-wrap Base64.
 */
package com.galronor.sports.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key taken from the MD5 of the password; the text forms
 * take UTF-8 text in and give Base64 of the cipher text out, and back.
 */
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

    /**
     * Unlike encrypt, this throws. A wrong password usually shows up as a BadPaddingException from
     * doFinal.
     */
    public static byte[] decrypt(byte[] data, String password) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, password).doFinal(data);
    }

    public static String encrypt(String text, String key) {
        byte[] data = encrypt(text.getBytes(StandardCharsets.UTF_8), key);
        if (data == null) {
            // Turns the byte form's null into an exception, so this method never returns null.
            throw new IllegalStateException("encrypt failed");
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64.
        byte[] data = decrypt(Base64.decode(text, Base64.NO_WRAP), key);
        return new String(data, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String password) throws Exception {
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("empty password");
        }
        // MD5 always yields 16 bytes, so the key is 128-bit whatever the password's length.
        byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
