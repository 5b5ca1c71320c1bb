/*
 * Holds a GIF header's values in public mutable fields. frames is final but mutable, so callers
 * add GifFrameData entries to it rather than replacing the list; currentFrame is a separate
 * reference.
 */
package com.galronor.sports.core;

import java.util.ArrayList;
import java.util.List;

/** What a GIF's header holds: status (0 ok, 1 format error, 2 open error), size, colours and frames. */
public class GifHeaderData {
    public int[] globalColorTable;
    public int status;
    public int frameCount;
    public GifFrameData currentFrame;
    public final List<GifFrameData> frames = new ArrayList<>();
    public int width;
    public int height;
    public boolean hasGlobalColorTable;
    public int globalColorTableSize;
    public int backgroundIndex;
    public int pixelAspect;
    public int backgroundColor;
    public int loopCount;
}
