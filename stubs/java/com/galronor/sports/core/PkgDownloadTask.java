// Stand-in for the mini-app SDK's package download task (no mini-app CDN here).
package com.galronor.sports.core;

import com.tt.miniapphost.entity.AppInfoEntity;

import java.io.File;

/**
 * Stand-in for the mini-app SDK's package download task: it fetches nothing from the mini-app CDN.
 * A package already present at the output file is reported as downloaded; otherwise the task waits
 * until it is stopped.
 */
public class PkgDownloadTask {
    public final AppInfoEntity appInfo;
    public final File outputFile;
    public boolean running;

    public PkgDownloadTask(AppInfoEntity appInfo, File outputFile) {
        this.appInfo = appInfo;
        this.outputFile = outputFile;
    }

    public void start(PkgDownloadCallback callback) {
        running = true;
        callback.onStart();
        if (outputFile != null && outputFile.isFile()) {
            running = false;
            callback.onProgress(100);
            callback.onFileSuccess(outputFile.getAbsolutePath(), 200, outputFile.length());
        }
    }

    public void stop() {
        running = false;
    }
}
