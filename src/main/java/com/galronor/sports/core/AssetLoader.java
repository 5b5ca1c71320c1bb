package com.galronor.sports.core;

import android.content.res.AssetManager;

import java.io.IOException;

/**
 * Fetches an asset by path. A subclass overrides either open/close or openStream/closeStream:
 * open delegates to openStream and close to closeStream.
 */
public abstract class AssetLoader<T> {
    private final AssetManager assetManager;
    private final String assetPath;
    private T data;

    public AssetLoader(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    public T open(AssetManager assetManager, String path) throws IOException {
        return openStream(assetManager, path);
    }

    public void close(T data) throws IOException {
        closeStream(data);
    }

    public T openStream(AssetManager assetManager, String path) throws IOException {
        throw new UnsupportedOperationException("open not implemented");
    }

    public void closeStream(T data) throws IOException {
        throw new UnsupportedOperationException("close not implemented");
    }

    public T loadData() throws IOException {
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
        data = null;
    }
}
