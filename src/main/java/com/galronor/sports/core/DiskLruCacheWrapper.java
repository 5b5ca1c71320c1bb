/*
 * Implements DiskCache on a lazily opened DiskLruCacheEngine, turning each CacheKey into a safe
 * string key. get() hands out one process-wide instance. Writes for a CacheKey are serialised
 * through KeyLocker. IOExceptions are caught, so getFile then returns null and put or delete
 * simply returns.
 */
package com.galronor.sports.core;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DiskLruCacheWrapper implements DiskCache {
    private static final String TAG = "DiskLruCacheWrapper";

    public static DiskLruCacheWrapper sInstance = null;

    public final File directory;
    public final int maxSize;
    public final KeyLocker keyLocker = new KeyLocker();
    public final SafeKeyGenerator safeKeyGenerator;

    public DiskLruCacheEngine diskLruCache;

    public DiskLruCacheWrapper(File directory, int maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.safeKeyGenerator = new SafeKeyGenerator();
    }

    /**
     * The first call fixes directory and maxSize; later calls return that same instance and ignore
     * their arguments.
     */
    public static synchronized DiskCache get(File directory, int maxSize) {
        if (sInstance == null) {
            sInstance = new DiskLruCacheWrapper(directory, maxSize);
        }
        return sInstance;
    }

    @Override
    public void delete(CacheKey cacheKey) {
        String key = safeKeyGenerator.getSafeKey(cacheKey);
        try {
            // Ignore the exception since it does not cause any influence.
            getDiskCache().remove(key);
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.WARN);
        }
    }

    @Override
    public void put(CacheKey cacheKey, Writer writer) {
        String key = safeKeyGenerator.getSafeKey(cacheKey);
        // Locks on the CacheKey itself so that concurrent puts for the same key take turns while
        // the editor is open.
        keyLocker.acquire(cacheKey);
        try {
            DiskLruCacheEngine diskLruCache = getDiskCache();
            DiskLruCacheEngine.Editor editor = diskLruCache.edit(key);
            if (editor != null) {
                try {
                    // Commits only when the writer reports success; the finally block calls
                    // abortUnlessCommitted on every path, including a false return or a thrown
                    // exception.
                    if (writer.write(editor.getFile(0))) {
                        editor.commit();
                    }
                } finally {
                    editor.abortUnlessCommitted();
                }
            }
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.WARN);
        } finally {
            // Released in finally so the key is unlocked even when getDiskCache or edit throws.
            keyLocker.release(cacheKey);
        }
    }

    public final synchronized DiskLruCacheEngine getDiskCache() throws IOException {
        // Opened once, on first use, under the instance lock, so concurrent callers share a single
        // engine.
        if (diskLruCache == null) {
            diskLruCache = DiskLruCacheEngine.open(directory, 1, 1, maxSize);
        }
        return diskLruCache;
    }

    @Override
    public File getFile(CacheKey cacheKey) {
        String key = safeKeyGenerator.getSafeKey(cacheKey);
        File result = null;
        try {
            // We assume we only need the file noted by the first index.
            final DiskLruCacheEngine.Snapshot value = getDiskCache().get(key);
            // A null snapshot leaves result null, the same outcome as an IOException.
            if (value != null) {
                result = value.getFile(0);
            }
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.WARN);
        }
        return result;
    }
}
