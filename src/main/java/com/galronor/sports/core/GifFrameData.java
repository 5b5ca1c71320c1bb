/*
 * Holds one GIF frame's values in public mutable fields, plus an optional colour table of its own.
 */
package com.galronor.sports.core;

/** One frame of a GIF: position, size, flags, delay and where its image data starts. */
public class GifFrameData {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean interlace;
    public boolean transparency;
    public int dispose;
    public int transparentIndex;
    public int delay;
    public int dataStart;
    public int[] localColorTable;
}
