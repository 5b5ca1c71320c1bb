/*
 * Periodically downloads a remote config file to a local path. Each request is conditional on the
 * stored Last-Modified and ETag values, and the download goes to a temp file that is renamed into
 * place only on full success. start schedules the first check, and every check, whether it
 * succeeds or fails, ends by scheduling the next through scheduleUpdate. The last update time and
 * the download metadata live in SharedPrefs keyed by configName, so they survive restarts. The
 * listener is notified only when the file actually changed.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigUpdater {
    /**
     * Holds the application context rather than the one passed in, so a long-lived updater keeps
     * no activity alive.
     */
    public Context context;
    public final String remoteUrl;
    public final String localFilePath;
    public final String configName;
    public boolean initialized;

    public DownloadTask updater;
    public DelayedTask task;
    public UpdateListener listener;

    public int connectTimeout = 10000; //10sec
    public int readTimeout = 30000; //30sec
    /**
     * 12 h is 43,200,000 ms, which fits in an int; setUpdateInterval keeps this at least one
     * minute.
     */
    public int updateInterval = 12 * 3600 * 1000; //12h

    public RemoteConfigInfo info;

    public RemoteConfigUpdater(final Context context, final String configName, final String remoteUrl, final String localFilePath){
        this.context = context.getApplicationContext();
        this.remoteUrl = remoteUrl;
        this.localFilePath = localFilePath;
        this.configName = configName;

        // Metadata from the previous run is loaded here, so even the first download can be
        // conditional.
        info = RemoteConfigInfo.load(getPrefs(configName));
    }
    public void start(){
        initialized = true;
        scheduleUpdate(true);
    }
    /**
     * Replaces any pending task. The delay is the rest of the interval if less than one interval
     * has passed since the last success; 0 on a first call once overdue; otherwise the smaller of
     * the interval and 30 minutes. For example, a 12 h interval with the last success 10 h ago
     * gives 2 h.
     */
    public final void scheduleUpdate(boolean isFirstTime){
        if (this.task != null) {
            this.task.cancel();
        }

        long timeElapsed = System.currentTimeMillis() - getLastUpdateTime();
        long delay;

        DelayedTask task = new DelayedTask();
        this.task = task;
        if (timeElapsed <= updateInterval){
            delay = updateInterval - timeElapsed;
        }else if (isFirstTime){
            delay = 0;
        }else{
            delay = Math.min(updateInterval, 30*60*1000);
        }

        task.schedule(new Runnable() {
            public void run() {
                // Cleared before doUpdate runs, so a later scheduleUpdate does not cancel a task
                // that has already fired.
                RemoteConfigUpdater.this.task = null;
                doUpdate();
            }
        }, (int) delay);
    }

    public final void saveLastUpdateTime(){
        getPrefs(configName).putLong("lastUpdateTime", System.currentTimeMillis());

        if (DebugLog.isEnabled()){
            String message = "update last refresh time：" + getLastUpdateTime();
        }
    }

    public void setUpdateInterval(int interval){
        // Values under one minute are raised to 60,000 ms.
        if (interval < DateUtils.MINUTE_IN_MILLIS)
            interval = (int)DateUtils.MINUTE_IN_MILLIS;

        if (interval != updateInterval){
            updateInterval = interval;

            // Rescheduled at once unless a download is running; when that download finishes, it
            // schedules the next check with the new interval.
            if (initialized && (updater == null || updater.getState() != DownloadTask.State.Running)){
                scheduleUpdate(true);
            }
        }
    }
    public final SharedPrefs getPrefs(String configName){
        return SharedPrefs.getInstance(context, "net.appcloudbox.common.utils.AcbRemoteConfigUpdater_" + configName);
    }

    public void stop(){
        // Clears this config's preferences, so the next check reads lastUpdateTime as 0 and treats
        // the config as overdue; the in-memory metadata is emptied too.
        getPrefs(configName).clear();
        info.clear(getPrefs(configName));
    }

    public final void notifyListener(){
        if (listener != null){
            listener.onRemoteConfigUpdated(this);
        }
    }
    public final void doUpdate(){
        // Only one download runs at a time; a call made during one is dropped.
        if ((updater != null) && (updater.getState() == DownloadTask.State.Running))
            return;

        long timeElapsed = System.currentTimeMillis() - getLastUpdateTime();
        // Rechecked because the timer can fire before the interval has passed, e.g. after another
        // update saved a newer time; the check is then scheduled again.
        if (timeElapsed < updateInterval) {
            scheduleUpdate(false);
            return;
        }

        // Downloads go to the path plus .temp, so a failed transfer never replaces the current
        // file.
        final File tmpFile = new File(localFilePath + ".temp");

        updater = new DownloadTask(remoteUrl);

        // Validators are sent only when the saved metadata belongs to this same url and path;
        // values from another source could yield a wrong 304.
        if (TextUtils.equals(remoteUrl, info.remoteUrl)
                && TextUtils.equals(localFilePath, info.localFilePath)){

            Map<String, String> headers = new HashMap<String, String>();
            if (!TextUtils.isEmpty(info.lastModified))
                headers.put("If-Modified-Since", info.lastModified);
            if (!TextUtils.isEmpty(info.eTag))
                headers.put("If-None-Match", info.eTag);

            if (!headers.isEmpty()) {
                updater.setHeaders(headers);
            }
        }

        updater.setConnectTimeout(connectTimeout);
        updater.setReadTimeout(readTimeout);
        updater.setTargetFile(tmpFile);

        updater.setListener(new DownloadTask.Listener() {
            @Override
            public void onSuccess(DownloadTask task) {
                if (!task.isSuccessful()){
                    onUpdateFinished(false, false);
                }else{
                    // A 304 means the server copy is unchanged: it counts as success, but the
                    // listener is not called.
                    if (task.getStatusCode() == 304) {
                        onUpdateFinished(true, false);
                    }else{
                        File localFile = new File(localFilePath);

                        // The old file and its metadata are removed before the rename; if the
                        // rename then fails, the metadata stays empty, so the next request is
                        // unconditional.
                        if (localFile.exists()) {
                            info.clear(getPrefs(configName));
                            localFile.delete();
                        }

                        if (!tmpFile.renameTo(localFile)){
                            onUpdateFinished(false, false);
                        }else{
                            info.remoteUrl = remoteUrl;
                            info.localFilePath = localFilePath;
                            info.lastModified = task.getHeaders().get("Last-Modified");
                            info.eTag = task.getHeaders().get("Etag");
                            info.save(getPrefs(configName));

                            onUpdateFinished(true, true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(DownloadTask task, DownloadError error) {
                onUpdateFinished(false, false);
            }
        });

        updater.execute();
    }

    public final long getLastUpdateTime(){
        return getPrefs(configName).getLong("lastUpdateTime", 0);
    }

    /**
     * Only success records the time. After a failure the timestamp is still old, so
     * scheduleUpdate(false) retries after min(interval, 30 min) rather than after a full interval.
     */
    public final void onUpdateFinished(boolean success, boolean modified){
        if (success){
            saveLastUpdateTime();
            if (modified)
                notifyListener();
        }

        scheduleUpdate(false);
    }




    /**
     * Download validators, saved as one JSON string under lastModifyInfo and tied to the url and
     * path they came from.
     */
    public static class RemoteConfigInfo{
        public String remoteUrl;
        public String localFilePath;
        public String lastModified;
        public String eTag;

        public RemoteConfigInfo(String remoteUrl, String localFilePath, String lastModified, String eTag){
            this.remoteUrl = remoteUrl;
            this.localFilePath = localFilePath;
            this.lastModified = lastModified;
            this.eTag = eTag;
        }

        public void clear(SharedPrefs prefs){
            remoteUrl = "";
            localFilePath = "";
            lastModified = "";
            eTag = "";

            prefs.remove("lastModifyInfo");
        }


        /**
         * Missing or malformed content yields an instance whose four fields are all empty strings.
         */
        public static RemoteConfigInfo fromJson(String content){
            RemoteConfigInfo info = new RemoteConfigInfo("", "", "", "");

            if (!TextUtils.isEmpty(content)){
                try {
                    JSONObject json = new JSONObject(content);
                    info.remoteUrl = json.optString("remoteUrl");
                    info.lastModified = json.optString("lastModified");
                    info.eTag = json.optString("eTag");
                    info.localFilePath = json.optString("localFilePath");
                } catch (JSONException e) {
                }
            }

            return info;
        }

        public static RemoteConfigInfo load(SharedPrefs prefs){

            String json = prefs.getStringOrDefault("lastModifyInfo", "");

            return fromJson(json);
        }

        public void save(SharedPrefs prefs){
            prefs.putString("lastModifyInfo", toJson());
        }

        public String toJson(){
            JSONObject json = new JSONObject();

            try {
                json.put("remoteUrl", remoteUrl);
                json.put("localFilePath", localFilePath);
                json.put("lastModified", lastModified);
                json.put("eTag", eTag);
            } catch (JSONException e) {
                return null;
            }

            return json.toString();
        }
    }

    public interface UpdateListener {
        void onRemoteConfigUpdated(RemoteConfigUpdater updater);
    }
}
