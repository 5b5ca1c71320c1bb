/*
 * Identifies one cache entry from a string key, a data key, width, height and six optional
 * attached keys, which are compared by their getId() strings. equals, hashCode, toString and
 * updateDiskCacheKey all draw on these same ten inputs. hashCode and toString compute their
 * results once and memoize them in mutable fields, which stays correct because every input field
 * is final. getEngine lazily builds an EngineImpl from only the string key and the data key.
 */
package com.galronor.sports.core;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Cache key built from the source key, the size and the ids of the attached keys.
 */
public class EngineKey implements CacheKey {
  public final String signature;
  public final CacheKey dataKey;
  public final int width;
  public final int height;
  public final DecoderKey resourceDecoderKey;
  public final TransformationKey transformationKey;
  public final OptionsKey encoderKey;
  public final TransformationKey optionsKey;
  public final SignatureKey signatureKey;
  public final ResourceEncoder decoderKey;

  /**
   * Zero means not yet computed; a key whose real hash is 0 simply recomputes it on each call.
   * Without locking, a race only computes the same value twice.
   */
  public int hashValue;
  public CacheKey cachedEngine;
  public String cachedString;

  /**
   * Arguments are stored by parameter name; mind the types: decoderKey holds a ResourceEncoder,
   * encoderKey an OptionsKey and resourceDecoderKey a DecoderKey.
   */
  public EngineKey(String key, CacheKey dataKey, int width, int height, TransformationKey transformationKey,
                   TransformationKey optionsKey, SignatureKey signatureKey,
                   ResourceEncoder decoderKey, OptionsKey encoderKey, DecoderKey resourceDecoderKey) {
    this.signature = key;
    this.dataKey = dataKey;
    this.width = width;
    this.height = height;
    this.transformationKey = transformationKey;
    this.optionsKey = optionsKey;
    this.signatureKey = signatureKey;
    this.decoderKey = decoderKey;
    this.encoderKey = encoderKey;
    this.resourceDecoderKey = resourceDecoderKey;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // An exact class match is required, so an instance of a subclass never equals an EngineKey.
    if (o != null && EngineKey.class == o.getClass()) {
      EngineKey that = (EngineKey) o;

      if (!signature.equals(that.signature)) {
        return false;
      }
      if (!dataKey.equals(that.dataKey)) {
        return false;
      }
      if (height != that.height) {
        return false;
      }
      if (width != that.width) {
        return false;
      }
      // The XOR rejects the pair when only one side has the key; if both are null, the check moves
      // on to the next key.
      if ((signatureKey == null) ^ (that.signatureKey == null)) {
        return false;
      }
      if (signatureKey != null && !signatureKey.getId().equals(that.signatureKey.getId())) {
        return false;
      }
      if ((optionsKey == null) ^ (that.optionsKey == null)) {
        return false;
      }
      if (optionsKey != null && !optionsKey.getId().equals(that.optionsKey.getId())) {
        return false;
      }
      if ((transformationKey == null) ^ (that.transformationKey == null)) {
        return false;
      }
      if (transformationKey != null && !transformationKey.getId().equals(that.transformationKey.getId())) {
        return false;
      }
      if ((decoderKey == null) ^ (that.decoderKey == null)) {
        return false;
      }
      if (decoderKey != null && !decoderKey.getId().equals(that.decoderKey.getId())) {
        return false;
      }
      if ((encoderKey == null) ^ (that.encoderKey == null)) {
        return false;
      }
      if (encoderKey != null && !encoderKey.getId().equals(that.encoderKey.getId())) {
        return false;
      }
      if ((resourceDecoderKey == null) ^ (that.resourceDecoderKey == null)) {
        return false;
      }
      return resourceDecoderKey == null || resourceDecoderKey.getId().equals(that.resourceDecoderKey.getId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With every optional key null, the last six steps each multiply by 31 and add 0; for example,
    // signature hash s, data hash d and size 1x2 give ((s*31+d)*31+1)*31+2, then six further
    // multiplications by 31.
    if (hashValue == 0) {
      hashValue = signature.hashCode();
      hashValue = 31 * hashValue + dataKey.hashCode();
      hashValue = 31 * hashValue + width;
      hashValue = 31 * hashValue + height;
      hashValue = 31 * hashValue + (transformationKey != null ? transformationKey.getId().hashCode() : 0);
      hashValue = 31 * hashValue + (optionsKey != null ? optionsKey.getId().hashCode() : 0);
      hashValue = 31 * hashValue + (signatureKey != null ? signatureKey.getId().hashCode() : 0);
      hashValue = 31 * hashValue + (decoderKey != null ? decoderKey.getId().hashCode() : 0);
      hashValue = 31 * hashValue + (encoderKey != null ? encoderKey.getId().hashCode() : 0);
      hashValue = 31 * hashValue + (resourceDecoderKey != null ? resourceDecoderKey.getId().hashCode() : 0);
    }
    return hashValue;
  }

  /**
   * The size and attached keys are dropped here; the result is built on the first call and reused
   * afterwards.
   */
  public CacheKey getEngine() {
    if (cachedEngine == null) {
      cachedEngine = new EngineImpl(signature, dataKey);
    }
    return cachedEngine;
  }

  @Override
  public String toString() {
    if (cachedString == null) {
      StringBuilder sb = new StringBuilder();
      // Missing keys print as empty quotes, so key "k" at 100x200 with no attached keys renders as
      // EngineKey{k+<dataKey>+[100x200]+''+''+''+''+''+''}.
      sb.append("EngineKey{").append(signature).append('+').append(dataKey).append("+[").append(width).append('x').
          append(height).append("]+").append('\'').append(transformationKey != null ? transformationKey.getId() : "").
          append('\'').append('+').append('\'').append(optionsKey != null ? optionsKey.getId() : "").append('\'').
          append('+').append('\'').append(signatureKey != null ? signatureKey.getId() : "").append('\'').
          append('+').append('\'').append(decoderKey != null ? decoderKey.getId() : "").append('\'').
          append('+').append('\'').append(encoderKey != null ? encoderKey.getId() : "").append('\'').
          append('+').append('\'').append(resourceDecoderKey != null ? resourceDecoderKey.getId() : "").append('\'').
          append('}');
      cachedString = sb.toString();
    }
    return cachedString;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
    // ByteBuffer is big-endian by default, so 100x200 becomes the eight bytes 00 00 00 64 00 00 00
    // C8.
    final byte[] dimensions = ByteBuffer.allocate(8).putInt(width).putInt(height).array();
    // The digest order differs from hashCode: the data key first, then the string key, size and
    // the ids. A missing key adds no bytes, and ids are joined with no separator.
    dataKey.updateDiskCacheKey(messageDigest);
    messageDigest.update(signature.getBytes("UTF-8"));
    messageDigest.update(dimensions);
    messageDigest.update((transformationKey != null ? transformationKey.getId() : "").getBytes("UTF-8"));
    messageDigest.update((optionsKey != null ? optionsKey.getId() : "").getBytes("UTF-8"));
    messageDigest.update((signatureKey != null ? signatureKey.getId() : "").getBytes("UTF-8"));
    messageDigest.update((decoderKey != null ? decoderKey.getId() : "").getBytes("UTF-8"));
    messageDigest.update((encoderKey != null ? encoderKey.getId() : "").getBytes("UTF-8"));
    messageDigest.update((resourceDecoderKey != null ? resourceDecoderKey.getId() : "").getBytes("UTF-8"));
  }
}
