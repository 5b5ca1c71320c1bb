/*
 * Equal keys must write identical bytes to the digest, or they end up under different disk
 * entries.
 */
package com.galronor.sports.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/** A cache key: implementers define equals/hashCode and feed their identity into the disk key digest. */
public interface CacheKey {
    void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
