/*
 * A DiskCache whose callbacks do nothing and whose getFile always returns null.
 */
package com.galronor.sports.core;

import java.io.File;

public class NullFileCallbacks implements DiskCache
{
    @Override
    public void onStart(CacheKey cacheFile) {}

    @Override
    public File getFile(CacheKey cacheFile)
    {
        return null;
    }

    @Override
    public void onError(CacheKey cacheFile, DiskCache.Writer writer) {}
}
