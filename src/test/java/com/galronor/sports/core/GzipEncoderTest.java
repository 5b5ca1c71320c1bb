/*
 * Checks plain gzip and the packet form that gzips, encrypts with a password and prefixes a
 * two-byte length. Each step is undone with the JDK gzip stream and EncryptUtils, and the empty
 * and null results are checked too.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class GzipEncoderTest {
    /**
     * Reads until read returns no more bytes, collecting everything inflated.
     */
    private static byte[] gunzip(byte[] data) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void gzipAndEncryptedBodyWithLengthHeaderDecodeBack() throws Exception {
        byte[] data = "steps=1200&coins=35 steps=1200&coins=35".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(data, gunzip(GzipEncoder.gzip(data)));

        byte[] packet = GzipEncoder.compressWithLengthHeader(data, "pw");
        // Low byte first; two bytes cap the length at 65535.
        int length = (packet[0] & 0xff) | (packet[1] & 0xff) << 8;
        // The header counts only the body after it.
        assertEquals(packet.length - 2, length);
        byte[] body = Arrays.copyOfRange(packet, 2, packet.length);
        assertArrayEquals(data, gunzip(EncryptUtils.decrypt(body, "pw")));
    }

    @Test
    public void emptyInputOrFailedEncryptionGiveEmptyAndNullGzipGivesNull() {
        // Empty input and a null password both give the shared EMPTY_BYTES instance rather than a
        // new array.
        assertSame(GzipEncoder.EMPTY_BYTES, GzipEncoder.compressWithLengthHeader(new byte[0], "pw"));
        assertSame(GzipEncoder.EMPTY_BYTES, GzipEncoder.compressWithLengthHeader(new byte[]{1}, null));
        assertNull(GzipEncoder.gzip(null));
    }
}
