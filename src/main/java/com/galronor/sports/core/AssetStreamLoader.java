package com.galronor.sports.core;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the named asset from the AssetManager as a raw stream, and closeStream closes whatever
 * openStream returned.
 */
public class AssetStreamLoader extends AssetLoader<InputStream> {

    public AssetStreamLoader(AssetManager mgr, String name) {
        super(mgr, name);
    }
    @Override
    public InputStream openStream(AssetManager mgr, String name) throws IOException {
        return mgr.open(name);
    }
    @Override
    public void closeStream(InputStream stream) throws IOException {
        stream.close();
    }
}
