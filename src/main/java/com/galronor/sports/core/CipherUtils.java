/*
 * Static helpers that encrypt and decrypt strings through EncryptUtils with a key read from
 * HSConfig on every call; both decrypt variants return null on any exception, including text that
 * is not valid JSON in decryptToJson, while encrypt lets exceptions propagate.
 */
package com.galronor.sports.core;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class CipherUtils {

    @Nullable
    public static JSONObject decryptToJson(String originStr) {
        try {
            String text = EncryptUtils.decrypt(originStr, getSecretKey());
            return new JSONObject(text);
        } catch (Exception ignore) {
        }
        return null;
    }

    @Nullable
    public static String decrypt(String originStr) {
        try {
            return EncryptUtils.decrypt(originStr, getSecretKey());
        } catch (Exception ignore) {
        }
        return null;
    }

    public static String encrypt(String originStr) {
        return EncryptUtils.encrypt(originStr, getSecretKey());
    }

    

    public static String getSecretKey() {
        return HSConfig.getString("Application",  "BytePower","GoldCoin", "SecretKey");
    }
}
