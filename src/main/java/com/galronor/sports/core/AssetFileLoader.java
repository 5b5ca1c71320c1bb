/*
 * Gives AssetLoader the open and close steps for an asset exposed as a ParcelFileDescriptor.
 */
package com.galronor.sports.core;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AssetFileLoader extends AssetLoader<ParcelFileDescriptor> {
    public AssetFileLoader(AssetManager assetManager, String path) {
        super(assetManager, path);
    }

    @Override
    public ParcelFileDescriptor open(AssetManager assetManager, String path) throws IOException {
        // openFd only works for assets stored uncompressed in the APK; compressed ones raise an
        // IOException.
        return assetManager.openFd(path).getParcelFileDescriptor();
    }

    @Override
    public void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        parcelFileDescriptor.close();
    }
}
