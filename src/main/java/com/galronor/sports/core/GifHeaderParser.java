package com.galronor.sports.core;

import android.util.Log;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads a {@link GifHeaderData} from the bytes of a gif.
 */
public class GifHeaderParser {

  private static final String TAG = "GifHeaderParser";

  /**
   * Holds the data of the last block read.
   */
  public final byte[] block = new byte[256];
  /**
   * Source bytes, read little-endian; null until setData is given data.
   */
  public ByteBuffer rawData;
  /**
   * Result being filled. status is 0 while parsing goes well, 1 once the data is malformed, and 2
   * when setData got no data.
   */
  public GifHeaderData header;
  // Size of the last block read.
  public int blockSize = 0;

  /**
   * Reads a single byte; on failure marks the header as malformed.
   */
  public final int read() {
    int currByte;
    try {
      // Underflow yields 0 and sets status 1, so callers keep going and check err() instead of
      // catching.
      currByte = rawData.get() & 0xFF;
    } catch (Exception e) {
      currByte = 0;
      header.status = 1;
    }
    return currByte;
  }

  /**
   * Determines if processing needs to stop for the current image.
   *
   * @return true if the header is malformed.
   */
  public final boolean err() {
    return header.status != 0;
  }


  /**
   * Reads the logical screen descriptor.
   */
  public final void readLSD() {
    header.width = readShort(); // Logical screen size.
    header.height = readShort();

    int packed = read(); // screen color flags
    header.hasGlobalColorTable = ((packed & 0x80) != 0); // 1 : global color table flag

    // Size is 2^(n+1): n = 7 gives 2 << 7 = 256 entries, and n = 0 gives 2.
    header.globalColorTableSize = 2 << (packed & 7); // 2 : 0-7 : global color table size

    header.backgroundIndex = read(); // background color index

    header.pixelAspect = read(); // pixel aspect ratio
  }

  /**
   * Resets the internal state in preparation for handling a new GIF.
   */
  public final void reset() {
    rawData = null;
    Arrays.fill(block, (byte) 0);
    header = new GifHeaderData();
    blockSize = 0;
  }

  
  /**
   * Reads next frame image.
   */
  public final void readBitmap() {
    header.currentFrame.x = readShort(); // (sub)image position & size
    header.currentFrame.y = readShort();

    header.currentFrame.width = readShort();
    header.currentFrame.height = readShort();

    int packed = read();
    boolean lctFlag = (packed & 0x80) != 0; // 1 - local color table flag
    // Same 2^(n+1) rule as the global table: n = 3 gives 16 colors.
    int lctSize = (int) Math.pow(2, (packed & 0x07) + 1);
    header.currentFrame.interlace = (packed & 0x40) != 0; // 2 - interlace flag

    if (lctFlag) {
      header.currentFrame.localColorTable = readColorTable(lctSize); // read table
    } else {
      header.currentFrame.localColorTable = null; // No local color table.
    }

    // Offset of the image data, starting at its code-size byte, so a decoder can seek back to it.
    header.currentFrame.dataStart = rawData.position(); // image data

    skipImageData();
    // A truncated frame is neither counted nor added to frames.
    if (err()) {
      return;
    }
    header.frameCount++;
    header.frames.add(header.currentFrame);
  }

  /**
   * Main file parser. Reads GIF content blocks.
   */
  public final void readContents() {
    boolean done = false;
    // Ends on the 0x3B trailer, or as soon as any read sets a nonzero status.
    while (!done && !err()) {
      int blockId = read();
      switch (blockId) {
        case 0x21: // EXTENSION
          String id = "";

          // Get extension block id and ignore it.
          int control = read();
          // Start a new frame control.
          switch (control) {
            case 0xf9:
              // Graphics control extension.
              header.currentFrame = new GifFrameData();
              readGraphicControlExt();
              break;
            case 0xff:
              // Application extension.
              readBlock();
              // The application id is the first 11 bytes of the sub-block just read into block.
              for (int i = 0; i < 11; i++) { // don't care
                id = id + (char) block[i];
              }
              if (id.equals("NETSCAPE2.0")) {
                readNetscapeExt();
              } else {
                // Don't care.
                skip();
              }
              break;
            case 0xfe:// Comment extension.
              skip();
              break;
            case 0x01:// Plain text extension.
              skip();
              break;
            default: // Uninteresting extension.
              skip();
          }
          break;
        case 0x2C: // Image separator.
          // An image without a preceding graphics control extension gets default frame data.
          if (header.currentFrame == null) {
            // Make sure there is a current frame control.
            header.currentFrame = new GifFrameData();
          }
          readBitmap();
          break;
        case 0x3b: // Terminator.
          done = true;
          break;
        // Status 1 stops the loop on its next check.
        default: // Bad byte, but keep going and see what happens.
          header.status = 1;
      }
    }
  }

  /**
   * Reads Graphics Control Extension values.
   */
  public final void readGraphicControlExt() {
    read(); // Block size.
    int packed = read(); // Packed fields.
    header.currentFrame.dispose = (packed & 0x1c) >> 2; // Disposal method.
    // Disposal 0 is stored as 1.
    if (header.currentFrame.dispose == 0) {
      header.currentFrame.dispose = 1; // elect to keep old image if discretionary.
    }
    header.currentFrame.transparency = (packed & 1) != 0;
    int delayInHundredthsOfASecond = readShort();
    // Delay 2 becomes 10 and is stored as 100 ms; delay 5 is stored as 50 ms.
    if (delayInHundredthsOfASecond < 3) {
      // Very short delays fall back to 10 hundredths of a second.
      delayInHundredthsOfASecond = 10;
    }
    header.currentFrame.delay = delayInHundredthsOfASecond * 10;
    header.currentFrame.transparentIndex = read(); // Transparent color index
    read(); // Block terminator
  }

  /**
   * Reads next block sub-block.
   */
  public final int readBlock() {
    // The block size is one byte, so at most 255, which fits in block.
    blockSize = read();
    int n = 0;
    if (blockSize > 0) {
      int count = 0;
      try {
        while (n < blockSize) {
          count = blockSize - n;
          // Copies count bytes at once or throws BufferUnderflowException, so the loop runs at
          // most once.
          rawData.get(block, n, count);
          n += count;
        } // else might be corrupt
      } catch (Exception e) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
          String message = "Error Reading Block"
              + " n: "
              + n
              + " count: "
              + count
              + " blockSize: "
              + blockSize;
        }
        header.status = 1;
      }
    }
    return n;
  }

  /**
   * Skips the image data of a frame.
   */
  public final void skipImageData() {
    // Get the block size
    read();
    skip();
  }

  /**
   * Skips sub-blocks until a zero-sized one is found.
   */
  public final void skip() {
    int size;
    do {
      size = read();
      ((Buffer) rawData).position(Math.min(rawData.position() + size, rawData.limit()));
    } while (size > 0);
  }

  /**
   * Resets all state first. With null data, rawData stays null, so parseHeader() then throws
   * IllegalStateException.
   */
  public GifHeaderParser setData(byte[] data) {
    reset();
    if (data != null) {
      rawData = ByteBuffer.wrap(data);
      ((Buffer) rawData).rewind();
      rawData.order(ByteOrder.LITTLE_ENDIAN);
    } else {
      rawData = null;
      header.status = 2;
    }

    return this;
  }

  /**
   * After this, parseHeader() throws until setData is called again.
   */
  public void clear() {
    rawData = null;
    header = null;
  }

  public GifHeaderData parseHeader() {
    if (rawData == null) {
      throw new IllegalStateException("You must call setData() before parseHeader()");
    }
    // An already failed state is returned without reading anything.
    if (err()) {
      return header;
    }
    readHeader();
    if (!err()) {
      readContents();
      if (header.frameCount < 0) {
        header.status = 1;
      }
    }
    return header;
  }

  /**
   * Reads Netscape extension to obtain iteration count.
   */
  public final void readNetscapeExt() {
    do {
      readBlock();
      if (block[0] == 1) {
        // Loop count sub-block.
        int b1 = ((int) block[1]) & 0xff;
        int b2 = ((int) block[2]) & 0xff;
        // Little-endian: bytes 0x05 and 0x01 give 0x0105 = 261.
        header.loopCount = (b2 << 8) | b1;
      }
    } while ((blockSize > 0) && !err());
  }

  /**
   * Reads a color table of the given number of colors.
   */
  public final int[] readColorTable(int ncolors) {
    int nbytes = 3 * ncolors;
    int[] table = null;
    byte[] c = new byte[nbytes];

    try {
      rawData.get(c);
      // Max size to avoid bounds checks.
      table = new int[256];
      int colorTableIndex = 0;
      int i = 0;

      while (i < ncolors) {
        int r = ((int) c[colorTableIndex++]) & 0xff;
        int g = ((int) c[colorTableIndex++]) & 0xff;
        int b = ((int) c[colorTableIndex++]) & 0xff;
        table[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
      }
    } catch (BufferUnderflowException e) {
      // On underflow the method returns null and sets status 1.
      Log.isLoggable(TAG, Log.DEBUG);
      header.status = 1;
    }
    return table;
  }

  /**
   * Reads the GIF signature and the logical screen descriptor.
   */
  public final void readHeader() {
    String id = "";
    for (int i = 0; i < 6; i++) {
      id += (char) read();
    }
    // Only the "GIF" prefix is checked; the three version characters are not.
    if (!id.startsWith("GIF")) {
      header.status = 1;
      return;
    }

    readLSD();

    if (header.hasGlobalColorTable && !err()) {
      header.globalColorTable = readColorTable(header.globalColorTableSize);
      if (header.globalColorTable != null) {
        // backgroundIndex comes from one byte (0–255), so it is inside the 256-entry table.
        header.backgroundColor = header.globalColorTable[header.backgroundIndex];
      }
    }
  }

  /**
   * Reads a little-endian short.
   */
  public final int readShort() {
    // getShort is signed, so values above 32767 come back negative: 0xFFFF gives -1. Underflow
    // yields 0 and sets status 1, as in read().
    try {
      return rawData.getShort();
    } catch (BufferUnderflowException e) {
      header.status = 1;
      return 0;
    }
  }
}
