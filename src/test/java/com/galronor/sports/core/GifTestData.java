/*
 * Writes a one-frame GIF89a byte by byte, in the order a parser reads it: signature, logical
 * screen, global table, NETSCAPE loop block, graphics control block, image descriptor, LZW data
 * and trailer. All 16-bit values go through short16, low byte first.
 */
package com.galronor.sports.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Builds small GIFs for the tests: a 4-colour global table, NETSCAPE loop, a graphics control and image data by LzwEncoder. */
final class GifTestData {
    static final int[] PALETTE = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF};

    static byte[] gif(int w, int h, byte[] pixels, int depth, int loopCount, int delayCs) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes("US-ASCII"));
        short16(out, w);
        short16(out, h);
        // Global-table flag 0x80 with depth - 1 as the size field, so the table holds 1 << depth
        // colours.
        out.write(0x80 | (depth - 1));
        // Background colour index 3, then a pixel aspect ratio of 0.
        out.write(3);
        out.write(0);
        // Depths above 2 repeat the four palette colours; each colour is written as red, green and
        // blue bytes.
        for (int i = 0; i < (1 << depth); i++) {
            int c = PALETTE[i % PALETTE.length];
            out.write(c >> 16);
            out.write((c >> 8) & 0xff);
            out.write(c & 0xff);
        }
        out.write(new byte[]{0x21, (byte) 0xff, 11});
        out.write("NETSCAPE2.0".getBytes("US-ASCII"));
        // A 3-byte sub-block with id 1 and the loop count low byte first, then the block
        // terminator.
        out.write(new byte[]{3, 1, (byte) (loopCount & 0xff), (byte) (loopCount >> 8), 0});
        // Graphics control block of 4 bytes; the packed value 0x09 sets disposal 2 and the
        // transparency flag.
        out.write(new byte[]{0x21, (byte) 0xf9, 4, 0x09});
        short16(out, delayCs);
        // Transparent index 2, then the block terminator.
        out.write(new byte[]{2, 0});
        out.write(0x2c);
        short16(out, 0);
        short16(out, 0);
        short16(out, w);
        short16(out, h);
        // No local colour table and no interlace.
        out.write(0);
        new LzwEncoder(w, h, pixels, depth).encodeImage(out);
        out.write(0x3b);
        return out.toByteArray();
    }

    private static void short16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
