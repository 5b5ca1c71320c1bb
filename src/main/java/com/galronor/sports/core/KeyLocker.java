/*
 * Serialises work per key: threads with equal keys share one ReentrantLock, while different keys
 * never block each other. The map and holder counts change under the KeyLocker monitor, but
 * blocking on the lock happens outside it.
 */
package com.galronor.sports.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/** One lock per key, kept while anyone holds or waits for it. */
public class KeyLocker {
    private final Map<CacheKey, Entry> locks = new HashMap<>();

    private static final class Entry {
        final ReentrantLock lock = new ReentrantLock();
        /**
         * Threads holding or waiting for the lock; the entry leaves the map when this drops to
         * zero.
         */
        int holders;
    }

    /**
     * A thread acquiring the same key twice must release it twice.
     */
    public void acquire(CacheKey key) {
        Entry entry;
        synchronized (this) {
            entry = locks.get(key);
            if (entry == null) {
                entry = new Entry();
                locks.put(key, entry);
            }
            entry.holders++;
        }
        entry.lock.lock();
    }

    public void release(CacheKey key) {
        Entry entry;
        synchronized (this) {
            entry = locks.get(key);
            if (entry == null || entry.holders <= 0) {
                throw new IllegalStateException("Cannot release a lock that is not held: " + key);
            }
            if (--entry.holders == 0) {
                locks.remove(key);
            }
        }
        entry.lock.unlock();
    }
}
