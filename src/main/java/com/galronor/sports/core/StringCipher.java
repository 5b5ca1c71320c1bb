package com.galronor.sports.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Text form of EncryptUtils: UTF-8 text in, Base64 of the cipher text out, and back. */
public final class StringCipher {
    private StringCipher() {
    }

    public static String encrypt(String text, String key) {
        byte[] data = EncryptUtils.encrypt(text.getBytes(StandardCharsets.UTF_8), key);
        if (data == null) {
            throw new IllegalStateException("encrypt failed");
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        byte[] data = EncryptUtils.decrypt(Base64.decode(text, Base64.NO_WRAP), key);
        return new String(data, StandardCharsets.UTF_8);
    }
}
