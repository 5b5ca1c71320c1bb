/*
 * Keeps the data opened by loadData() so that cleanup() can close it later; the two calls are
 * paired on one fetcher. The default hooks return null or do nothing, so a fetcher that overrides
 * neither pair yields null.
 */
package com.galronor.sports.core;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Base of two kinds of fetcher: an autopilot method fetcher, which makes the processor for its
 * method, and a local-Uri data fetcher, which opens the Uri in loadData() and closes it in cleanup().
 * A subclass overrides the pair of its kind.
 */
public class BaseFetcher<T> {
    private final Context context;
    private final Uri uri;
    private T data;

    /**
     * Gives no context or Uri, so a fetcher built this way can only use createProcessor();
     * loadData() needs the context.
     */
    public BaseFetcher() {
        this(null, null);
    }

    public BaseFetcher(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public T createProcessor(Context context, ServiceEnv env) {
        return null;
    }

    public T openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        return null;
    }

    public void closeData(T data) throws IOException {
    }

    public final T loadData() throws FileNotFoundException {
        data = openData(uri, context.getContentResolver());
        return data;
    }

    public final void cleanup() {
        // Close errors are swallowed and data is cleared, so calling cleanup() again, or without a
        // prior load, does nothing.
        if (data != null) {
            try {
                closeData(data);
            } catch (IOException ignored) {
            }
            data = null;
        }
    }
}
