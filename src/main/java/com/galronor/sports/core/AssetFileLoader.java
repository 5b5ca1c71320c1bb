package com.galronor.sports.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AssetFileLoader extends AssetLoader<ParcelFileDescriptor> {
    public AssetFileLoader(AssetManager assetManager, String str) {
        super(assetManager, str);
    }

    @Override
    public ParcelFileDescriptor open(AssetManager assetManager, String str) throws IOException {
        // openFd works only for assets stored uncompressed in the package; compressed assets throw
        // an IOException.
        AssetFileDescriptor openFd = assetManager.openFd(str);
        return openFd.getParcelFileDescriptor();
    }

    @Override
    public void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        // This releases the descriptor that open returned.
        parcelFileDescriptor.close();
    }
}
