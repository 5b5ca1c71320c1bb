package com.galronor.sports.core;

import android.util.Base64;

/** An immutable byte string. */
public final class ByteSequence {
    private final byte[] data;

    private ByteSequence(byte[] data) {
        this.data = data;
    }

    public static ByteSequence wrap(byte... data) {
        return new ByteSequence(data.clone());
    }

    public String toBase64() {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
