package com.galronor.sports.core;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the named asset from the AssetManager as a raw stream, and close closes whatever open
 * returned.
 */
public class AssetStreamLoader extends AssetLoader<InputStream> {

    public AssetStreamLoader(AssetManager mgr, String name) {
        super(mgr, name);
    }
    @Override
    public InputStream open(AssetManager mgr, String name) throws IOException {
        return mgr.open(name);
    }
    @Override
    public void close(InputStream stream) throws IOException {
        stream.close();
    }
}
