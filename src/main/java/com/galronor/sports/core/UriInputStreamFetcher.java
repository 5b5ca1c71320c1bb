/*
 * Gives BaseFetcher an InputStream for a Uri: openData opens it through the ContentResolver, and
 * closeData closes it.
 */
package com.galronor.sports.core;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches an {@link InputStream} for a local {@link Uri}.
 */
public class UriInputStreamFetcher extends BaseFetcher<InputStream> {
    public UriInputStreamFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    public InputStream openData(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        // A Uri that cannot be opened throws FileNotFoundException, which propagates to the
        // caller.
        return contentResolver.openInputStream(uri);
    }

    @Override
    public void closeData(InputStream inputStream) throws IOException {
        inputStream.close();
    }
}
