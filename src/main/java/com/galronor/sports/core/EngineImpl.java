/*
 * Builds a cache key from a string id and a nested CacheKey signature. Equality, the hash and the
 * disk-key digest all combine both parts.
 */
package com.galronor.sports.core;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/** The original key of a resource: its id and signature, without size or transformations. */
public class EngineImpl implements CacheKey {
    public final String id;
    public final CacheKey signature;

    public EngineImpl(String id, CacheKey signature) {
        this.id = id;
        this.signature = signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EngineImpl that = (EngineImpl) o;
        // Both id and signature must be non-null, or equals and hashCode throw
        // NullPointerException.
        return id.equals(that.id) && signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        return 31 * id.hashCode() + signature.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The id bytes go in first and the signature's bytes after them, so equal pairs always
        // feed the digest the same byte sequence.
        messageDigest.update(id.getBytes("UTF-8"));
        signature.updateDiskCacheKey(messageDigest);
    }
}
