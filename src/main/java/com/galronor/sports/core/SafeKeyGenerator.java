/*
 * Feeds the key's bytes into a SHA-256 digest and writes the result as lowercase hex, giving 64
 * characters usable as a file name.
 */
package com.galronor.sports.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Turns a CacheKey into a file-name-safe string: the SHA-256 hex of its disk key digest. */
public class SafeKeyGenerator {
    public String getSafeKey(CacheKey key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(digest);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte, masked to 0..255 so negative bytes do not widen; the
                // byte 0x0a becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // SHA-256 is required on every Java platform, so this mainly wraps the checked
            // exceptions, including one updateDiskCacheKey may throw.
            throw new IllegalStateException(e);
        }
    }
}
