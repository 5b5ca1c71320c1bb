/*
 * Callers hand put a Writer, whose write fills the file for a key and reports success with its
 * boolean; onError receives the same kind of Writer.
 */
package com.galronor.sports.core;

import java.io.File;

/** A disk cache of files by key. Everything but getFile has a no-op default. */
public interface DiskCache {
    File getFile(CacheKey key);

    default void put(CacheKey key, Writer writer) {
    }

    default void delete(CacheKey key) {
    }

    default void onStart(CacheKey key) {
    }

    default void onError(CacheKey key, Writer writer) {
    }

    /** Writes the data to the given file; returns true when the write succeeded. */
    interface Writer {
        boolean write(File file);
    }
}
