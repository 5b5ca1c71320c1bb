/*
 * Parses GIFs built by GifTestData and checks the header fields: size, global colour table,
 * background colour, loop count, and the first frame's disposal, transparency and delay. It also
 * checks the status codes for a bad signature, cut data and no data.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GifHeaderParserTest {
    /**
     * Twelve palette indices for a 4 by 3 image, each in 0..3 to fit the 2-bit table.
     */
    private final byte[] pixels = {0, 1, 2, 3, 3, 2, 1, 0, 1, 1, 2, 2};

    @Test
    public void parsesSizeColoursLoopAndFrames() throws Exception {
        GifHeaderData header = new GifHeaderParser().setData(GifTestData.gif(4, 3, pixels, 2, 261, 5)).parseHeader();

        assertEquals(0, header.status);
        assertEquals(4, header.width);
        assertTrue(header.hasGlobalColorTable);
        // Depth 2 gives a table of 1 << 2 = 4 colours.
        assertEquals(4, header.globalColorTableSize);
        // Background index 3 picks PALETTE[3], 0xFFFFFF, which is read back with full alpha.
        assertEquals(0xFFFFFFFF, header.backgroundColor);
        // 261 is written as the bytes 5 and 1, low byte first.
        assertEquals(261, header.loopCount);
        assertEquals(1, header.frameCount);
        GifFrameData frame = header.frames.get(0);
        assertEquals(2, frame.dispose);
        assertTrue(frame.transparency);
        assertEquals(2, frame.transparentIndex);
        // Delays are written in hundredths of a second and read in milliseconds, so 5 cs gives 50.
        assertEquals(50, frame.delay);
    }

    @Test
    public void badSignatureTruncationAndNoData() throws Exception {
        byte[] gif = GifTestData.gif(4, 3, pixels, 2, 0, 1);
        assertEquals(100, new GifHeaderParser().setData(gif).parseHeader().frames.get(0).delay); // short delays become 10 cs

        byte[] notGif = gif.clone();
        notGif[0] = 'J';
        // Changing the first byte breaks the signature, which gives status 1.
        assertEquals(1, new GifHeaderParser().setData(notGif).parseHeader().status);

        GifHeaderData cut = new GifHeaderParser().setData(Arrays.copyOf(gif, gif.length - 8)).parseHeader();
        // Dropping the last 8 bytes removes the trailer and the end of the image data, and no
        // frame is counted.
        assertEquals(1, cut.status);
        assertEquals(0, cut.frameCount);
        assertEquals(1, new GifHeaderParser().setData(Arrays.copyOf(gif, 8)).parseHeader().status); // cut inside the screen size

        GifHeaderParser parser = new GifHeaderParser().setData(null);
        // Null data sets status 2 at once, before any parse.
        assertEquals(2, parser.header.status);
        try {
            parser.parseHeader();
            // Reached only if parseHeader did not throw, and then it always fails.
            assertFalse("no data must throw", true);
        } catch (IllegalStateException expected) {
        }
    }
}
