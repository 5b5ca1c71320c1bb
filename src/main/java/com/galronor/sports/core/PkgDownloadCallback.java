/*
 * Receives the start, overall and per-file progress, and the final status code and size of a
 * package download.
 */
package com.galronor.sports.core;

/** Progress and outcome of a mini-app package download. */
public interface PkgDownloadCallback {
    void onStart();

    void onProgress(int progress);

    void onSuccess(int statusCode, long fileSize);

    void onFileSuccess(String path, int statusCode, long fileSize);

    void onFileProgress(String md5, String fileName, String url, int current, long total);
}
