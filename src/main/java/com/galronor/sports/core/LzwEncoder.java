/*
 * Compresses a buffer of 8-bit palette indices with variable-width LZW and writes them in the
 * length-prefixed block layout of GIF image data. encodeImage writes the minimum code size, resets
 * the pixel cursor, runs encode, then writes a zero terminator. encode reads pixels through
 * nextPixel and looks up prefix-plus-pixel strings in an open-addressed hash table. Each finished
 * code goes to output, which packs codes lowest bit first into a buffer that writeByte and
 * flushChunk emit as sub-blocks. Codes widen as the table fills, and a full table triggers
 * emitClear.
 */
package com.galronor.sports.core;

import java.io.IOException;
import java.io.OutputStream;

public class LzwEncoder {
    public int imageWidth;
    public int imageHeight;
    public byte[] pixels;
    public int initCodeSize;
    /**
     * encodeImage sets this to width times height, so pixels must hold at least that many bytes.
     */
    public int remaining;
    // output
    public int curBits;
    public int freeEntry;
    public int maxBits = 12;            // max # bits/code
    public int maxCode;                 // maximum code, given curBits
    public int maxTableSize = 4096;     // should be less than 8K
    public int clearCode;
    public int endCode;
    // dictionary
    public int hashSize = 5003;    // 80% occupancy
    /**
     * A key is (pixel << 12) + prefix code, and -1 marks an empty slot; hashCodes holds the code
     * assigned to the matching key.
     */
    public int[] hashKeys;    // key = char:code
    public int[] hashCodes;   // value = code:12
    public boolean clearFlag = false;
    public int accumulator = 0;
    public int accumBits = 0;
    public int[] bitMasks = new int[]{0x0000, 0x0001, 0x0003, 0x0007, 0x000F,
            0x001F, 0x003F, 0x007F, 0x00FF,
            0x01FF, 0x03FF, 0x07FF, 0x0FFF,
            0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF};
    public int bufLength;      // number of bytes in buffer
    /**
     * Holds one sub-block; writeByte flushes at 254 bytes, so the 256-byte capacity is never
     * reached.
     */
    public byte[] accumBuf = new byte[256];  // buffer for packets
    public int bytePos;
    public int colorDepth;

    public LzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
        hashKeys = new int[hashSize];
        hashCodes = new int[hashSize];

        imageWidth = width;
        imageHeight = height;
        this.pixels = pixels;
        // A colorDepth below 2 is raised to 2, so the minimum code size written is at least 2.
        this.colorDepth = Math.max(2, colorDepth);
    }

    public final int nextPixel() {
        if (remaining == 0)
            return -1;

        --remaining;

        byte pix = pixels[bytePos++];

        // Masking the signed byte returns indices 128 to 255 as positive values, leaving -1 free
        // to mean end of input.
        return pix & 0xff;
    }

    public void flushChunk(OutputStream outs) throws IOException {
        if (bufLength > 0) {
            // An empty buffer writes nothing, so a zero count byte only appears as the final
            // terminator.
            outs.write(bufLength);
            outs.write(accumBuf, 0, bufLength);
            bufLength = 0;
        }
    }

    public void output(int code, OutputStream outs)
            throws IOException {
        // Clears stale bits above the valid ones, then places the code at bit accumBits. With 3
        // pending bits and a 9-bit code, accumBits becomes 12, so one byte is written and 4 bits
        // stay.
        accumulator &= bitMasks[accumBits];

        if (accumBits > 0)
            accumulator |= (code << accumBits);
        else
            accumulator = code;

        accumBits += curBits;

        while (accumBits >= 8) {
            writeByte((byte) (accumulator & 0xff), outs);
            accumulator >>= 8;
            accumBits -= 8;
        }

        // If the next entry is going to be too big for the code size,
        // then increase it, if possible.
        if (freeEntry > maxCode || clearFlag) {
            if (clearFlag) {
                maxCode = maxCode(curBits = initCodeSize);
                clearFlag = false;
            } else {
                ++curBits;

                if (curBits == maxBits)
                    maxCode = maxTableSize;
                else
                    maxCode = maxCode(curBits);
            }
        }
        // The end code flushes any partial last byte and then empties the buffer as a final
        // sub-block.
        if (code == endCode) {     // At EOF, write the rest of the buffer.
            while (accumBits > 0) {
                writeByte((byte) (accumulator & 0xff), outs);
                accumulator >>= 8;
                accumBits -= 8;
            }
            flushChunk(outs);
        }
    }

    public final int maxCode(int n_bits) {
        return (1 << n_bits) - 1;
    }

    public void writeByte(byte b, OutputStream outs) throws IOException {
        accumBuf[bufLength++] = b;
        if (bufLength >= 254)
            flushChunk(outs);
    }

    public void encode(int init_bits, OutputStream outs) throws IOException {
        initCodeSize = init_bits;
        clearFlag = false;
        curBits = initCodeSize;
        maxCode = maxCode(curBits);
        // With colorDepth 8, init_bits is 9, so clearCode is 256, endCode 257, the first free code
        // 258 and the first maxCode 511.
        clearCode = 1 << (initCodeSize - 1);
        endCode = clearCode + 1;
        freeEntry = clearCode + 2;
        bufLength = 0;
        int c;
        int ent = nextPixel();

        int fcode;
        int i;
        int n_bits = 0;
        // The loop doubles 5003 through 10006, 20012 and 40024, giving n_bits 4 and hshift 4.
        for (fcode = hashSize; fcode < 65536; fcode *= 2)
            ++n_bits;

        // size of shift for the hash code
        int hshift = 8 - n_bits;

        // hash size
        int hshiftSize = hashSize;
        // The table starts empty and the clear code goes out first, so decoding begins from a
        // fresh dictionary.
        clearHashTable(hshiftSize);
        output(clearCode, outs);
        outer_loop:
        while ((c = nextPixel()) != -1) {

            // With hshift 4, pixel 3 after prefix 258 hashes to i = 48 ^ 258 = 306.
            fcode = (c << maxBits) + ent;
            i = (c << hshift) ^ ent;   // xor hashing

            if (hashKeys[i] == fcode) {
                ent = hashCodes[i];
                continue;
            } else if (hashKeys[i] >= 0) { // non-empty slot
                // Probing steps backward by hshiftSize - i and wraps at zero; slot 0 steps by 1.
                // The loop stops at a match or an empty slot, and that empty i receives the new
                // string below.
                int disp = hshiftSize - i;  // secondary hash
                if (i == 0)
                    disp = 1;

                do {
                    if ((i -= disp) < 0)
                        i += hshiftSize;

                    if (hashKeys[i] == fcode) {
                        ent = hashCodes[i];
                        continue outer_loop;
                    }
                }
                while (hashKeys[i] >= 0);
            }
            output(ent, outs);
            ent = c;
            // Once codes reach 4096, the string is not stored and emitClear restarts the table.
            if (freeEntry < maxTableSize) {
                hashCodes[i] = freeEntry++;
                hashKeys[i] = fcode;
            } else
                emitClear(outs);
        }

        // Put out the final code.
        output(ent, outs);
        // The last prefix is still pending when input runs out, so it is written before the end
        // code.
        output(endCode, outs);
    }

    /**
     * clearFlag makes output write this clear code at the old width and shrink the width right
     * after.
     */
    public void emitClear(OutputStream outs) throws IOException {
        this.clearHashTable(hashSize);
        freeEntry = clearCode + 2;
        clearFlag = true;

        output(clearCode, outs);
    }

    public void encodeImage(OutputStream os) throws IOException {

        os.write(colorDepth);

        remaining = imageWidth * imageHeight; // reset navigation variables
        bytePos = 0;
        encode(colorDepth + 1, os);
        os.write(0);                   // write block terminator
    }

    public void clearHashTable(int size) {
        for (int i = 0; i < size; ++i)
            hashKeys[i] = -1;
    }
}
