/*
 * Contract for fetching a URL with a list of headers and a maxBytes argument, returning a
 * DownloadResponse or throwing IOException.
 */
package com.galronor.sports.core;

import java.io.IOException;
import java.util.List;

public interface DownloadConnector {
    public DownloadResponse downloadWithConnection(int maxBytes, String url,
            List<com.ss.android.socialbase.downloader.model.c> headers) throws IOException;
}
