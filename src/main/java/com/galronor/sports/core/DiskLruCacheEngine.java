/*
 * The entries map is the index: each key maps to its total bytes, in access order, and size is
 * their running sum. open rebuilds the index from the files on disk. Editor.commit renames the
 * temporary files into place and records the key, and recording trims the eldest entries. get
 * returns a Snapshot only for indexed keys. Every index change happens under the engine's monitor.
 */
package com.galronor.sports.core;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small file-per-key LRU disk cache: value i of key k lives in "k.i", is written to "k.i.tmp" and
 * becomes visible on commit. Least recently used entries are removed while the total size exceeds maxSize.
 */
public final class DiskLruCacheEngine {
    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Access order: put moves a key to the young end, and iteration starts at the eldest.
     * containsKey does not count as an access, so get leaves the order unchanged.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * The sum of the recorded entries' lengths, in bytes.
     */
    private long size;

    private DiskLruCacheEngine(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCacheEngine open(File dir, int appVersion, int valueCount, long maxSize) throws IOException {
        // Zero or negative sizes are rejected before the directory is touched.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create cache directory " + dir);
        }
        DiskLruCacheEngine cache = new DiskLruCacheEngine(dir, valueCount, maxSize);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                // Leftover temporary files belong to edits that were never committed, so they are
                // deleted.
                if (name.endsWith(".tmp")) {
                    f.delete();
                } else if (name.endsWith(".0")) {
                    // A key is found through its first value file, so "k.0" records key k. Keys
                    // are recorded in listing order, which then stands in for recency, and a
                    // directory over maxSize is trimmed while opening.
                    cache.record(name.substring(0, name.length() - 2));
                }
            }
        }
        return cache;
    }

    private synchronized void record(String key) {
        // Re-recording a key first takes its old length out of size, so size never counts a key
        // twice.
        Long old = entries.remove(key);
        if (old != null) {
            size -= old;
        }
        long length = 0;
        for (int i = 0; i < valueCount; i++) {
            // A missing value file has length 0, so an entry counts only the files that exist.
            length += new File(directory, key + "." + i).length();
        }
        entries.put(key, length);
        size += length;
        // Example: with maxSize 100 and entries a at 60 and b at 30, recording c at 40 makes size
        // 130; a goes first, leaving 70.
        trimToSize();
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // The key just recorded is the youngest, so it goes last; a key larger than maxSize on its
        // own is removed as well.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            it.remove();
            size -= eldest.getValue();
            deleteFiles(eldest.getKey());
        }
    }

    private void deleteFiles(String key) {
        for (int i = 0; i < valueCount; i++) {
            new File(directory, key + "." + i).delete();
        }
    }

    /**
     * Returns false when the key is not indexed; an existing file that cannot be deleted raises an
     * IOException.
     */
    public synchronized boolean remove(String key) throws IOException {
        Long old = entries.remove(key);
        if (old == null) {
            return false;
        }
        size -= old;
        for (int i = 0; i < valueCount; i++) {
            File f = new File(directory, key + "." + i);
            if (f.exists() && !f.delete()) {
                throw new IOException("Failed to delete " + f);
            }
        }
        return true;
    }

    /**
     * Each call makes a new Editor; nothing is visible until its files are filled and commit runs.
     */
    public Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized Snapshot get(String key) {
        return entries.containsKey(key) ? new Snapshot(key) : null;
    }

    public final class Editor {
        private final String key;
        private boolean committed;

        Editor(String key) {
            this.key = key;
        }

        public File getFile(int index) {
            // The temporary path for one value index; the caller writes the new value here before
            // commit.
            return new File(directory, key + "." + index + ".tmp");
        }

        public void commit() throws IOException {
            for (int i = 0; i < valueCount; i++) {
                File tmp = getFile(i);
                File dst = new File(directory, key + "." + i);
                // An index with no temporary file keeps its current value, so an edit may replace
                // only some values.
                if (tmp.exists()) {
                    // The old file is deleted first, so the rename has no existing target.
                    dst.delete();
                    if (!tmp.renameTo(dst)) {
                        throw new IOException("Failed to commit " + dst);
                    }
                }
            }
            committed = true;
            // Recording refreshes the key's length and recency and may evict older entries.
            record(key);
        }

        /**
         * After a successful commit this does nothing, so it can follow commit in every case.
         */
        public void abortUnlessCommitted() {
            if (!committed) {
                for (int i = 0; i < valueCount; i++) {
                    getFile(i).delete();
                }
            }
        }
    }

    public final class Snapshot {
        private final String key;

        Snapshot(String key) {
            this.key = key;
        }

        /**
         * The committed path. The snapshot holds only the key, so the file can disappear if the
         * entry is later evicted or removed.
         */
        public File getFile(int index) {
            return new File(directory, key + "." + index);
        }
    }
}
