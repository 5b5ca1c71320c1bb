/*
 * Produces a length-prefixed, encrypted gzip payload: the data is gzip-compressed, encrypted with
 * a password through EncryptUtils, then preceded by two bytes holding the encrypted length, low
 * byte first. Empty input or an empty encryption result gives EMPTY_BYTES.
 */
package com.galronor.sports.core;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipEncoder {
    public static final byte[] EMPTY_BYTES = new byte[]{};

    public static byte[] gzip(byte[] data) {
        byte[] result = null;
        try {
            ByteArrayOutputStream resultStream = new ByteArrayOutputStream(data.length);
            GZIPOutputStream outputStream = new GZIPOutputStream(resultStream);
            outputStream.write(data);
            // Closing the gzip stream before toByteArray writes the remaining compressed bytes and
            // the trailer. On any failure the stack trace is printed and null is returned.
            outputStream.close();
            result = resultStream.toByteArray();
            resultStream.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public static byte[] compressWithLengthHeader(byte[] data, String password) {
        if (data == null || data.length == 0) {
            return EMPTY_BYTES;
        }

        data = gzip(data);
        data = EncryptUtils.encrypt(data, password);
        if (data == null || data.length == 0) {
            return EMPTY_BYTES;
        }

        int dataLength = data.length;
        byte[] resultData = new byte[data.length + 2];

        // two-byte little-endian length prefix
        byte[] lengthBytes = new byte[2];

        // Example: a length of 300 (0x012C) yields the bytes 0x2C then 0x01. Lengths above 65535
        // keep only their low 16 bits.
        for (int i = 0; i < lengthBytes.length; ++i) {
            lengthBytes[i] = Integer.valueOf(dataLength & 0xff).byteValue();
            dataLength = dataLength >> 8;
        }

        System.arraycopy(lengthBytes, 0, resultData, 0, lengthBytes.length);
        System.arraycopy(data, 0, resultData, lengthBytes.length, data.length);
        return resultData;
    }
}
