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
  public final byte[] o = new byte[256];
  /**
   * Source bytes, read little-endian; null until OOO is given data.
   */
  public ByteBuffer o0;
  /**
   * Result being filled. status is 0 while parsing goes well, 1 once the data is malformed, and 2
   * when OOO got no data.
   */
  public GifHeaderData oo;
  // Size of the last block read.
  public int ooo = 0;

  /**
   * Reads a single byte; on failure marks the header as malformed.
   */
  public final int ooo() {
    int currByte;
    try {
      // Underflow yields 0 and sets status 1, so callers keep going and check o0() instead of
      // catching.
      currByte = o0.get() & 0xFF;
    } catch (Exception e) {
      currByte = 0;
      oo.status = 1;
    }
    return currByte;
  }

  /**
   * Determines if processing needs to stop for the current image.
   *
   * @return true if the header is malformed.
   */
  public final boolean o0() {
    return oo.status != 0;
  }


  /**
   * Reads the logical screen descriptor.
   */
  public final void ooO() {
    oo.width = OoO(); // Logical screen size.
    oo.height = OoO();

    int packed = ooo(); // screen color flags
    oo.hasGlobalColorTable = ((packed & 0x80) != 0); // 1 : global color table flag

    // Size is 2^(n+1): n = 7 gives 2 << 7 = 256 entries, and n = 0 gives 2.
    oo.globalColorTableSize = 2 << (packed & 7); // 2 : 0-7 : global color table size

    oo.backgroundIndex = ooo(); // background color index

    oo.pixelAspect = ooo(); // pixel aspect ratio
  }

  /**
   * Resets the internal state in preparation for handling a new GIF.
   */
  public final void oOO() {
    o0 = null;
    Arrays.fill(o, (byte) 0);
    oo = new GifHeaderData();
    ooo = 0;
  }

  
  /**
   * Reads next frame image.
   */
  public final void o00() {
    oo.currentFrame.x = OoO(); // (sub)image position & size
    oo.currentFrame.y = OoO();

    oo.currentFrame.width = OoO();
    oo.currentFrame.height = OoO();

    int packed = ooo();
    boolean lctFlag = (packed & 0x80) != 0; // 1 - local color table flag
    // Same 2^(n+1) rule as the global table: n = 3 gives 16 colors.
    int lctSize = (int) Math.pow(2, (packed & 0x07) + 1);
    oo.currentFrame.interlace = (packed & 0x40) != 0; // 2 - interlace flag

    if (lctFlag) {
      oo.currentFrame.localColorTable = OO0(lctSize); // read table
    } else {
      oo.currentFrame.localColorTable = null; // No local color table.
    }

    // Offset of the image data, starting at its code-size byte, so a decoder can seek back to it.
    oo.currentFrame.dataStart = o0.position(); // image data

    O0();
    // A truncated frame is neither counted nor added to frames.
    if (o0()) {
      return;
    }
    oo.frameCount++;
    oo.frames.add(oo.currentFrame);
  }

  /**
   * Main file parser. Reads GIF content blocks.
   */
  public final void O0o() {
    boolean done = false;
    // Ends on the 0x3B trailer, or as soon as any read sets a nonzero status.
    while (!done && !o0()) {
      int blockId = ooo();
      switch (blockId) {
        case 0x21: // EXTENSION
          String id = "";

          // Get extension block id and ignore it.
          int control = ooo();
          // Start a new frame control.
          switch (control) {
            case 0xf9:
              // Graphics control extension.
              oo.currentFrame = new GifFrameData();
              Ooo();
              break;
            case 0xff:
              // Application extension.
              oo0();
              // The application id is the first 11 bytes of the sub-block just read into o.
              for (int i = 0; i < 11; i++) { // don't care
                id = id + (char) o[i];
              }
              if (id.equals("NETSCAPE2.0")) {
                OOo();
              } else {
                // Don't care.
                O();
              }
              break;
            case 0xfe:// Comment extension.
              O();
              break;
            case 0x01:// Plain text extension.
              O();
              break;
            default: // Uninteresting extension.
              O();
          }
          break;
        case 0x2C: // Image separator.
          // An image without a preceding graphics control extension gets default frame data.
          if (oo.currentFrame == null) {
            // Make sure there is a current frame control.
            oo.currentFrame = new GifFrameData();
          }
          o00();
          break;
        case 0x3b: // Terminator.
          done = true;
          break;
        // Status 1 stops the loop on its next check.
        default: // Bad byte, but keep going and see what happens.
          oo.status = 1;
      }
    }
  }

  /**
   * Reads Graphics Control Extension values.
   */
  public final void Ooo() {
    ooo(); // Block size.
    int packed = ooo(); // Packed fields.
    oo.currentFrame.dispose = (packed & 0x1c) >> 2; // Disposal method.
    // Disposal 0 is stored as 1.
    if (oo.currentFrame.dispose == 0) {
      oo.currentFrame.dispose = 1; // elect to keep old image if discretionary.
    }
    oo.currentFrame.transparency = (packed & 1) != 0;
    int delayInHundredthsOfASecond = OoO();
    // Delay 2 becomes 10 and is stored as 100 ms; delay 5 is stored as 50 ms.
    if (delayInHundredthsOfASecond < 3) {
      // Very short delays fall back to 10 hundredths of a second.
      delayInHundredthsOfASecond = 10;
    }
    oo.currentFrame.delay = delayInHundredthsOfASecond * 10;
    oo.currentFrame.transparentIndex = ooo(); // Transparent color index
    ooo(); // Block terminator
  }

  /**
   * Reads next block sub-block.
   */
  public final int oo0() {
    // The block size is one byte, so at most 255, which fits in o.
    ooo = ooo();
    int n = 0;
    if (ooo > 0) {
      int count = 0;
      try {
        while (n < ooo) {
          count = ooo - n;
          // Copies count bytes at once or throws BufferUnderflowException, so the loop runs at
          // most once.
          o0.get(o, n, count);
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
              + ooo;
        }
        oo.status = 1;
      }
    }
    return n;
  }

  /**
   * Skips the image data of a frame.
   */
  public final void O0() {
    // Get the block size
    ooo();
    O();
  }

  /**
   * Skips sub-blocks until a zero-sized one is found.
   */
  public final void O() {
    int size;
    do {
      size = ooo();
      ((Buffer) o0).position(Math.min(o0.position() + size, o0.limit()));
    } while (size > 0);
  }

  /**
   * Resets all state first. With null data, o0 stays null, so oo() then throws
   * IllegalStateException.
   */
  public GifHeaderParser OOO(byte[] data) {
    oOO();
    if (data != null) {
      o0 = ByteBuffer.wrap(data);
      ((Buffer) o0).rewind();
      o0.order(ByteOrder.LITTLE_ENDIAN);
    } else {
      o0 = null;
      oo.status = 2;
    }

    return this;
  }

  /**
   * After this, oo() throws until OOO is called again.
   */
  public void o() {
    o0 = null;
    oo = null;
  }

  public GifHeaderData oo() {
    if (o0 == null) {
      throw new IllegalStateException("You must call setData() before parseHeader()");
    }
    // An already failed state is returned without reading anything.
    if (o0()) {
      return oo;
    }
    oOo();
    if (!o0()) {
      O0o();
      if (oo.frameCount < 0) {
        oo.status = 1;
      }
    }
    return oo;
  }

  /**
   * Reads Netscape extension to obtain iteration count.
   */
  public final void OOo() {
    do {
      oo0();
      if (o[0] == 1) {
        // Loop count sub-block.
        int b1 = ((int) o[1]) & 0xff;
        int b2 = ((int) o[2]) & 0xff;
        // Little-endian: bytes 0x05 and 0x01 give 0x0105 = 261.
        oo.loopCount = (b2 << 8) | b1;
      }
    } while ((ooo > 0) && !o0());
  }

  /**
   * Reads a color table of the given number of colors.
   */
  public final int[] OO0(int ncolors) {
    int nbytes = 3 * ncolors;
    int[] table = null;
    byte[] c = new byte[nbytes];

    try {
      o0.get(c);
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
      oo.status = 1;
    }
    return table;
  }

  /**
   * Reads the GIF signature and the logical screen descriptor.
   */
  public final void oOo() {
    String id = "";
    for (int i = 0; i < 6; i++) {
      id += (char) ooo();
    }
    // Only the "GIF" prefix is checked; the three version characters are not.
    if (!id.startsWith("GIF")) {
      oo.status = 1;
      return;
    }

    ooO();

    if (oo.hasGlobalColorTable && !o0()) {
      oo.globalColorTable = OO0(oo.globalColorTableSize);
      if (oo.globalColorTable != null) {
        // backgroundIndex comes from one byte (0–255), so it is inside the 256-entry table.
        oo.backgroundColor = oo.globalColorTable[oo.backgroundIndex];
      }
    }
  }

  /**
   * Reads a little-endian short.
   */
  public final int OoO() {
    // getShort is signed, so values above 32767 come back negative: 0xFFFF gives -1. Underflow
    // yields 0 and sets status 1, as in ooo().
    try {
      return o0.getShort();
    } catch (BufferUnderflowException e) {
      oo.status = 1;
      return 0;
    }
  }
}
