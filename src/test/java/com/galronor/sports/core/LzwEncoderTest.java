/*
 * Wraps pixel indices into a GIF with GifTestData.gif, reads it back with ImageIO, and requires
 * every pixel to return as the palette colour its index selects. A small 2-bit image covers the
 * plain path, and a large 8-bit random image covers table resets and sub-blocks.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Random;

import javax.imageio.ImageIO;

/** Encodes pixels with LzwEncoder into a GIF and decodes it with the JDK's GIF reader. */
@RunWith(RobolectricTestRunner.class)
public class LzwEncoderTest {
    private static void roundTrip(int w, int h, byte[] pixels, int depth) throws Exception {
        // Headless mode is set before ImageIO is used, so decoding needs no display under the test
        // runner.
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(GifTestData.gif(w, h, pixels, depth, 0, 5)));
        for (int i = 0; i < w * h; i++) {
            // Indices wrap modulo the palette length and the alpha byte is masked off; with a
            // 4-entry palette, index 5 would expect PALETTE[1].
            int expected = GifTestData.PALETTE[(pixels[i] & 0xff) % GifTestData.PALETTE.length];
            assertEquals("pixel " + i, expected, image.getRGB(i % w, i / w) & 0xFFFFFF);
        }
    }

    @Test
    public void encodesImageDataADecoderReadsBack() throws Exception {
        roundTrip(4, 3, new byte[]{0, 1, 2, 3, 3, 2, 1, 0, 1, 1, 2, 2}, 2);
    }

    @Test
    public void tableOverflowEmitsClearAndLongDataSplitsIntoSubBlocks() throws Exception {
        // 160 × 160 seeded random bytes at depth 8 give 25600 poorly compressible pixels, enough
        // to fill the GIF code table and to span many 255-byte data sub-blocks. The fixed seed
        // keeps the run repeatable.
        byte[] pixels = new byte[160 * 160];
        new Random(7).nextBytes(pixels);
        roundTrip(160, 160, pixels, 8);
    }
}
