/*
 * Template for loading one asset. loadData calls the subclass's open with the stored manager and
 * path and remembers the result, and cleanup later hands that result to close.
 */
package com.galronor.sports.core;

import android.content.res.AssetManager;

import java.io.IOException;

/** Fetches an asset by path; a subclass opens and closes it. */
public abstract class AssetLoader<T> {
    private final AssetManager assetManager;
    private final String assetPath;
    private T data;

    public AssetLoader(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    public abstract T open(AssetManager assetManager, String path) throws IOException;

    public abstract void close(T data) throws IOException;

    public T loadData() throws IOException {
        // Any previous result is replaced without being closed, so cleanup reaches only the latest
        // one.
        data = open(assetManager, assetPath);
        return data;
    }

    public void cleanup() {
        if (data == null) {
            return;
        }
        try {
            close(data);
        } catch (IOException ignored) {
        }
        // Cleared even when close fails, so a repeated cleanup does nothing.
        data = null;
    }
}
