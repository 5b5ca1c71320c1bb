/*
 * Keeps at most one PkgDownloadTask per app id in a static map guarded by the class lock.
 * startPkgDownload reuses or creates the task and starts it with a DownloadCallbackWrapper. The
 * wrapper forwards each event to the caller's callback and drops the map entry after either
 * success event, so a later start creates a fresh task. stopPkgDownload stops an existing task but
 * leaves its entry in the map.
 */
package com.galronor.sports.core;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.entity.AppInfoEntity;

import java.io.File;
import java.util.HashMap;

/**
 * 模块流下载器（分包流下载）
 */
public class PkgStreamDownloader {
    private static final String TAG = "StreamDownloader";

    /**
     * Keyed by app id; the shown code touches it only while holding the class lock.
     */
    public static final HashMap<String, PkgDownloadTask> downloaders = new HashMap<>();

    @AnyThread
    public static void removeDownloader(@NonNull AppInfoEntity entity) {
        // Only the map change is locked; logging happens after the lock is released.
        synchronized (PkgStreamDownloader.class) {
            downloaders.remove(entity.appId);
        }
        AppBrandLogger.i(TAG, "finishStreamDownloadPkg appId:", entity.appId);
    }

    /**
     * 下载指定模块包
     * @param entity 下载的应用信息
     * @param outputFile 下载包保存路径
     * @param callBack 下载结果的回调接口
     */
    @AnyThread
    public static void startPkgDownload(@NonNull AppInfoEntity entity, File outputFile, PkgDownloadCallback callBack) {
        final String appId = entity.appId;
        PkgDownloadTask downloader;
        // Lookup and insert share one lock, so concurrent starts for one app id get the same task;
        // start itself runs outside the lock.
        synchronized (PkgStreamDownloader.class) {
            downloader = downloaders.get(appId);
            if (downloader == null) {
                // outputFile is only used here, so when a task already exists a different output
                // path is ignored.
                downloader = new PkgDownloadTask(entity, outputFile);
                downloaders.put(appId, downloader);
            }
        }
        AppBrandLogger.i(TAG, "startStreamDownloadPkg appId:", entity.appId);
        downloader.start(new DownloadCallbackWrapper(callBack, entity));
    }

    /**
     * 停止指定模块包下载
     * @param entity 停止下载的应用信息
     */
    @AnyThread
    public static void stopPkgDownload(@NonNull AppInfoEntity entity) {
        PkgDownloadTask downloader;
        synchronized (PkgStreamDownloader.class) {
            downloader = downloaders.get(entity.appId);
        }
        AppBrandLogger.i(TAG, "stopStreamDownloadPkg appId:", entity.appId);

        // Null when the app id has no task, for example after a success event removed it.
        if (downloader != null) {
            downloader.stop();
        }
    }

    /**
     * Forwards events to an optional callback and removes the app's map entry after success
     * events.
     */
    public static class DownloadCallbackWrapper implements PkgDownloadCallback {
        @Nullable
        public PkgDownloadCallback delegate;

        @NonNull
        public AppInfoEntity entity;

        public DownloadCallbackWrapper(@Nullable PkgDownloadCallback callBack, @NonNull AppInfoEntity entity) {
            this.delegate = callBack;
            this.entity = entity;
        }

        @Override
        public void onStart() {
            if (delegate != null) {
                delegate.onStart();
            }
        }

        @Override
        public void onProgress(int current) {
            if (delegate != null) {
                delegate.onProgress(current);
            }
        }

        @Override
        public void onSuccess(int statusCode, long fileSize) {
            if (delegate != null) {
                delegate.onSuccess(statusCode, fileSize);
            }

            // The caller is notified first, then the entry is removed, even when there is no
            // delegate.
            removeDownloader(entity);
        }

        @Override
        public void onFileSuccess(String filePath, int statusCode, long fileSize) {
            if (delegate != null) {
                delegate.onFileSuccess(filePath, statusCode, fileSize);
            }

            removeDownloader(entity);
        }

        /**
         * Progress events never remove the map entry; only the two success events do.
         */
        @Override
        public void onFileProgress(String fileContentMd5, String fileName, String fileUrl, int currentLen, long totalLen) {
            if (delegate != null) {
                delegate.onFileProgress(fileContentMd5, fileName, fileUrl, currentLen, totalLen);
            }
        }
    }
}
