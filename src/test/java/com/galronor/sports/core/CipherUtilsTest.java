/*
 * Checks that CipherUtils encrypts and decrypts with the secret key read from HSConfig at the path
 * in KEY. Each test sets that key through overrides, and tearDown removes it. A round trip must
 * return the original text. Any failure, whether a wrong key, text that is not Base64, or
 * plaintext that is not a JSON object, gives null instead of an exception.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {
    private static final String KEY = "Application/BytePower/GoldCoin/SecretKey";

    @After
    public void tearDown() {
        HSConfig.overrides.remove(KEY);
    }

    @Test
    public void encryptThenDecryptWithTheConfigKey() throws Exception {
        HSConfig.overrides.put(KEY, "k-123");
        String secret = CipherUtils.encrypt("{\"coins\":35}");
        assertNotEquals("{\"coins\":35}", secret);
        assertEquals("{\"coins\":35}", CipherUtils.decrypt(secret));
        // decryptToJson decrypts and then parses, so the coins field reads back as the int 35.
        assertEquals(35, CipherUtils.decryptToJson(secret).getInt("coins"));
    }

    @Test
    public void wrongKeyOrBadTextGivesNull() {
        HSConfig.overrides.put(KEY, "k-123");
        String secret = CipherUtils.encrypt("hello");
        assertNull(CipherUtils.decryptToJson(secret)); // not a JSON object
        assertNull(CipherUtils.decrypt("%%not base64%%"));
        // Changing the key after encrypting makes decryption fail, which shows the key is read
        // again at each call.
        HSConfig.overrides.put(KEY, "other");
        assertNull(CipherUtils.decrypt(secret));
    }
}
