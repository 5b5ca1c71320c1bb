/*
 * Checks the disk cache keyed by engine keys. An entry written through a writer callback is found
 * again only with an equal key and is removed by delete. A writer that reports failure stores
 * nothing, and once the size limit is passed the oldest entry is evicted. Keys come from the key
 * helper, entries from the writing helper, and each test gets its own temporary folder.
 */
package com.galronor.sports.core;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DiskLruCacheWrapperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Source key shared by every engine key here; it feeds fixed bytes into the digest it is
     * handed, so equal keys hash alike.
     */
    private static final CacheKey SOURCE = md -> md.update("photo.png".getBytes(StandardCharsets.UTF_8));

    /**
     * Only width and height vary, so two calls with the same size give equal keys and a one-pixel
     * change gives a different key.
     */
    private static EngineKey key(int w, int h) {
        TransformationKey fit = () -> "fitCenter";
        return new ComponentFactory().create("photo", SOURCE, w, h, fit, null, null, null, null, null);
    }

    private static DiskCache.Writer writing(final String text) {
        // Reports true only after the text reached the file; an IOException makes it report false.
        return file -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        };
    }

    @Test
    public void putGetDeleteByEngineKey() throws Exception {
        // 1 << 20 allows 1048576 bytes, far above the six bytes written here, so nothing is
        // evicted.
        DiskCache cache = DiskLruCacheWrapper.get(tmp.newFolder("glide"), 1 << 20);
        cache.put(key(100, 80), writing("pixels"));

        File hit = cache.getFile(key(100, 80));
        assertNotNull(hit);
        assertEquals("pixels", new String(Files.readAllBytes(hit.toPath()), StandardCharsets.UTF_8));
        assertNull(cache.getFile(key(100, 81)));
        OptionsKey png = () -> "png";
        // Same source and size plus an options key still misses, so the options take part in the
        // cache name.
        assertNull(cache.getFile(new ComponentFactory().create("photo", SOURCE, 100, 80, () -> "fitCenter", null, null, null, png, null)));

        cache.delete(key(100, 80));
        assertNull(cache.getFile(key(100, 80)));
    }

    @Test
    public void failedWriterStoresNothingAndOldestEntryIsEvicted() throws Exception {
        // A 10-byte limit holds one six-byte entry but not two.
        DiskLruCacheWrapper cache = new DiskLruCacheWrapper(tmp.newFolder("small"), 10);
        cache.put(key(1, 1), file -> false);
        assertNull(cache.getFile(key(1, 1)));
        // The false writer left no file behind in the cache directory.
        assertEquals(0, cache.directory.list().length);

        cache.put(key(2, 2), writing("123456"));
        cache.put(key(3, 3), writing("abcdef"));
        // 6 + 6 = 12 bytes exceeds 10, so the older 2x2 entry is dropped and the newer 3x3 entry
        // is kept.
        assertNull(cache.getFile(key(2, 2)));
        assertTrue(cache.getFile(key(3, 3)).isFile());
    }
}
