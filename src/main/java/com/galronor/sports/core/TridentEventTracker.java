/*
 * Collects analytics events, keeps them in a local EventDatabase and uploads them in batches to a
 * remote submit endpoint. queueEvent builds each event's JSON on the caller's thread and posts it
 * as MSG_ADD_EVENT to one HandlerThread. That thread inserts the event and schedules
 * MSG_UPLOAD_EVENTS for certain event names or once 600 events are stored. An upload runs only
 * when a GDPR consent value is stored and a network is connected; otherwise a connectivity
 * receiver re-triggers it later. initialize must run before any event is queued, since it creates
 * the database and the worker handler.
 */
package com.galronor.sports.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TridentEventTracker
{
    /**
     * Header value sent with release-build uploads, paired with TRIDENT_KEY_NAME in uploadEvents.
     */
    private static final String TRIDENT_KEY_RELEASE = "YOUR_APP_ID";
    private static final String TRIDENT_KEY_DEBUG = "1";
    /**
     * Header names used in uploadEvents; NetworkUtils.isDebugBuild decides which name and value
     * pair is sent.
     */
    private static final String TRIDENT_KEY_NAME = ",0F+K4(62qn}W;f9P,q(:BO|{DLSUjf[";
    private static final String TRIDENT_KEY_NAME_DEBUG = "x5UJ~fb}3_Dma>l B]YB/?'1As[\"E<I!";
    /**
     * Recreated on each initialize call, after the previous instance is closed; after that it is
     * used only from the worker thread's message handling and upload callbacks.
     */
    EventDatabase database = null;
    private Context appContext;
    /**
     * Stays null until initialize runs, so queueEvent called earlier throws a NullPointerException
     * at sendMessage.
     */
    private Handler workerHandler;

    private TridentEventTracker() {

    }

    /**
     * Holder idiom: the JVM builds the single instance the first time getInstance loads this
     * class, and class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final TridentEventTracker instance = new TridentEventTracker();

        private SingletonHolder() {
        }

        public static TridentEventTracker getInstance() {
            return instance;
        }
    }

    public static TridentEventTracker getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Every message is handled in order on this single thread, which serializes database inserts,
     * reads and flushes. Each call creates a new thread and replaces workerHandler.
     */
    private void startWorkerThread() {
        HandlerThread worker = new HandlerThread("APTridentThread");
        worker.start();
        workerHandler = new Handler(worker.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what)
                {

                    case MSG_ADD_EVENT:
                        JsonObject jsonObj = (JsonObject) message.obj;
                        String event = jsonObj.getAsJsonObject("event").get("name").getAsString();
                        try
                        {
                            // On a new session, if events are still pending from earlier, an
                            // upload is scheduled 200 ms later with reason "session_start", so the
                            // flush runs after this insert.
                            if (event.equals("session_start")) {
                                EventDatabase db = database;
                                if (db.getPendingEvents().size() > 0) {
                                    // Removing queued upload messages before sending a new delayed
                                    // one merges bursts of triggers into one upload that carries
                                    // the latest reason.
                                    workerHandler.removeMessages(MSG_UPLOAD_EVENTS);
                                    workerHandler.sendMessageDelayed(workerHandler.obtainMessage(MSG_UPLOAD_EVENTS, event), 200);
                                }
                            }
                            database.insertEvent((JsonObject) message.obj);
                            // Storage cap trigger: once 600 or more rows are stored, an upload
                            // with reason "storage_600" is scheduled.
                            if (database.getEventCount() >= 600) {
                                workerHandler.removeMessages(MSG_UPLOAD_EVENTS);
                                workerHandler.sendMessageDelayed(workerHandler.obtainMessage(MSG_UPLOAD_EVENTS, "storage_600"), 200);
                            }
                            AppLogger.logDebug("Trident insert to db jsonObj " + ((JsonObject) message.obj).toString());
                        }
                        catch (Exception e) {
                            AppLogger.logError("Trident insert to db" + e.getMessage());
                        }
                        // This check is outside the try, so these events schedule an upload even
                        // when their own insert threw.
                        if ((event.equals("retention_info")) || (event.equals("session_end"))
                                || (event.equals("ad_click"))
                                || (event.equals("set_gdpr")))
                        {
                            workerHandler.removeMessages(MSG_UPLOAD_EVENTS);
                            workerHandler.sendMessageDelayed(workerHandler.obtainMessage(MSG_UPLOAD_EVENTS, event), 200);
                        }
                        break;
                    case MSG_UPLOAD_EVENTS:
                        // With no consent value stored, the message is dropped and the events stay
                        // in the database until a later trigger.
                        if (AppPrefs.getGdprConsent(appContext) != null) {
                            if (NetworkUtils.isNetworkConnected(appContext))
                            {
                                flushStoredEvents((String) message.obj);
                            } else if (networkReceiver == null) {
                                final String reason = (String) message.obj;
                                IntentFilter filter = new IntentFilter();
                                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

                                // Registered without a Handler, so onReceive runs on the main
                                // thread. On the first connected broadcast it unregisters itself,
                                // clears the field and hands the saved reason back to the worker
                                // as MSG_UPLOAD_CALLBACK.
                                networkReceiver = new BroadcastReceiver() {
                                    public void onReceive(Context context, Intent intent) {
                                        AppLogger.logDebug("broadcastReceiver--------->:" + intent.getAction());
                                        String action = intent.getAction();
                                        switch (action) {
                                            case "android.net.conn.CONNECTIVITY_CHANGE":
                                                break;
                                            default:
                                                return;
                                        }
                                        if (NetworkUtils.isNetworkConnected(context)) {
                                            AppLogger.logDebug("unregisterReceiver--------->");
                                            try {
                                                context.unregisterReceiver(networkReceiver);
                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            networkReceiver = null;
                                            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_UPLOAD_CALLBACK, reason));
                                        }
                                    }
                                };
                                AppLogger.logDebug("registerReceiver--------->");
                                appContext.registerReceiver(networkReceiver, filter);
                            }
                        }
                        break;
                    case MSG_UPLOAD_CALLBACK:
                        // If an upload is already queued, this callback adds nothing, which avoids
                        // a second flush of the same rows.
                        if (!workerHandler.hasMessages(MSG_UPLOAD_EVENTS)) {
                            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_UPLOAD_EVENTS, message.obj));
                        }
                        break;
                    // After the refresh, control falls through to default, which only breaks.
                    case MSG_INIT_REGION_PROVIDER:
                        RegionProvider.getInstance().refresh(appContext);
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well; that method does nothing
                // because it is not overridden.
                return false;
            }
        });
    }

    /**
     * The order matters: the database and worker thread must exist before MSG_INIT_REGION_PROVIDER
     * is sent, and before the session listeners can queue events. Each call also starts another
     * thread and registers the listeners again.
     */
    public void initialize() {
        appContext = AppHolder.getContext();
        if (database != null) {
            database.close();
        }
        database = new EventDatabase(appContext);
        startWorkerThread();
        workerHandler.sendEmptyMessage(MSG_INIT_REGION_PROVIDER);
        AutopilotSessionManager.getInstance().addSessionStartListener(new AutopilotSessionManager.SessionStartListener() {
            @Override
            public void onSessionStart() {
                startSession(appContext);
            }
        });
        AutopilotSessionManager.getInstance().addSessionEndListener(new AutopilotSessionManager.SessionEndListener() {
            @Override
            public void onSessionEnd() {
                logSessionEnd(appContext);
            }
        });
    }

    @MainThread
    private void startSession(Context context)
    {
        // The start time is saved before the session_start event is queued, so later duration
        // reads use this session.
        AppPrefs.setSessionStart(context,System.currentTimeMillis());
        logSessionStart(context);
    }

    public void trackEvent(final Context context, final String event, final Double value) {
        // Tracking is skipped only when both conditions hold. Otherwise queueEvent runs later on
        // the main-thread handler, and a null value means the event gets no "value" field.
        if (MainThreadPoster.getHandler() == null &&
                !NetworkUtils.isDebugBuild(context))
        {
            return;
        }

        MainThreadPoster.getHandler().post(new Runnable() {
            public void run() {
                queueEvent(event, value, null, null, null);
            }
        });
    }

    public void logSessionStart(Context context) {
        trackEvent(context, "session_start", null);
        if ((NetworkUtils.isDebugBuild(context)) && (AppPrefs.getGdprConsent(context) != null))
        {
            AppLogger.logInfo("Autopilot-GDPR","result - " + AppPrefs.getGdprConsent(context));
            AppLogger.logInfo("Autopilot-GDPR","country - " + RegionProvider.getInstance().getCountry());
        }
    }

    public void logSessionEnd(Context context) {
        // The stored duration is divided by 1000 before being sent as the value. If the duration
        // is an integral type this truncates, for example 65432 becomes 65.0.
        trackEvent(context, "session_end", (double)(AppPrefs.getSessionDuration(context)/1000));
        if ((NetworkUtils.isDebugBuild(context)) && (AppPrefs.getGdprConsent(context) != null))
        {
            AppLogger.logInfo("Autopilot-GDPR","result - " + AppPrefs.getGdprConsent(context));
            AppLogger.logInfo("Autopilot-GDPR","country - " + RegionProvider.getInstance().getCountry());
        }
    }


    public void logRetention(final Context context, final double day) {
        // Uses the same skip rule and main-thread posting as trackEvent.
        if (MainThreadPoster.getHandler() == null &&
                !NetworkUtils.isDebugBuild(context))
        {
            return;
        }

        MainThreadPoster.getHandler().post(new Runnable() {
            public void run() {
                JsonObject properties = new JsonObject();
                // The day is stored as an int inside event_meta, for example 7.9 becomes 7, while
                // the unrounded double is sent as "value".
                properties.addProperty("retention_info", Integer.valueOf((int)day));

                queueEvent("retention_info", day, null, properties, null);
            }
        });
    }

    /**
     * adMeta becomes "ad_meta". eventMeta becomes "event_meta" and is modified in place.
     * topLevelProperties' entries are copied to the top level as strings.
     */
    public void queueEvent(String name, Double value, @Nullable JsonObject adMeta, @Nullable JsonObject eventMeta, @Nullable JsonObject topLevelProperties) {
        JsonObject eventObj = new JsonObject();
        // Each event gets a random UUID, so the same name queued twice gives two distinct records.
        eventObj.addProperty("id", UUID.randomUUID().toString());
        if (value != null) {
            eventObj.addProperty("value", value);
        }
        eventObj.addProperty("event_timestamp", Long.valueOf(System.currentTimeMillis()));

        Date date = new Date();
        // Locale.CHINA only fixes the formatting symbols; the wall-clock time uses the device's
        // default time zone. event_timestamp keeps the epoch milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String time = simpleDateFormat.format(date);
        eventObj.addProperty("event_time", time);

        String sessionId = AutopilotSessionManager.getInstance().getSessionId();
        // A session_end event still carries the current session id, and only then is the id
        // cleared. Events queued after that have no session_id until a new id exists.
        if (!TextUtils.isEmpty(sessionId)) {
            eventObj.addProperty("session_id", sessionId);

            if (TextUtils.equals(name, "session_end")) {
                AutopilotSessionManager.getInstance().clearSessionId();
            }
        }
        eventObj.addProperty("name", name);

        // These entries are written after id, value, times and name, so a key with one of those
        // names replaces it. getAsString throws for object or array values.
        if ((topLevelProperties != null) && (topLevelProperties.size() > 0)) {
            for (Map.Entry<String, JsonElement> entry : topLevelProperties.entrySet()) {
                eventObj.addProperty(String.valueOf(entry.getKey() ), entry.getValue().getAsString());
            }
        }
        if ((adMeta != null) && (adMeta.size() > 0)) {
            eventObj.add("ad_meta", adMeta);
        }
        // When a caller supplies eventMeta, ad_segment_id is added to that same object.
        JsonObject properties = eventMeta != null ? eventMeta : new JsonObject();
        String segmentId = AppPrefs.getAdSegmentId(appContext);
        if (!TextUtils.isEmpty(segmentId)) {
            properties.addProperty("ad_segment_id", segmentId);
        }
        // event_meta is left out when it would be empty, for example when no eventMeta is given
        // and no segment id is stored.
        if (properties.size() > 0) {
            eventObj.add("event_meta", properties);
        }
        JsonObject finalEvent = new JsonObject();
        // The worker reads event.name from exactly this wrapper shape, so the outer "event" key
        // must stay.
        finalEvent.add("event", eventObj);
        AppLogger.logDebug("log event json: " + finalEvent.toString());
        workerHandler.sendMessage(workerHandler.obtainMessage(MSG_ADD_EVENT, finalEvent));
    }

    /**
     * Only codes strictly between 200 and 300 delete the batch. A 200 response whose meta code is
     * not 200 keeps the rows, while 201 or 204 removes them. Other failures are only logged.
     */
    private void onUploadFailed(UploadFailure failure, List<StoredEvent> events, String reason) {
        if ((failure.getCode() > 200) && (failure.getCode() < 300)) {
            database.deleteEvents(events);
        }
        AppLogger.logInfo("ApTrident-Submit", "failed - " + failure);
    }

    /**
     * Builds the request envelope that uploadEvents fills with events. gdpr_status is included
     * only when a consent value is stored, and time_zone is the raw UTC offset in seconds without
     * daylight saving, for example UTC+8 gives 28800.
     */
    private JsonObject buildDeviceInfo()
    {
        String instanceId = AppPrefs.getInstallationId(appContext);
        JsonObject requestJson = new JsonObject();
        Boolean gdprConsent =AppPrefs.getGdprConsent(appContext);



        requestJson.addProperty("device_id", instanceId);

        String customerUserId = AppPrefs.getCustomerUserId(appContext);
        if (!TextUtils.isEmpty(customerUserId)) {
            requestJson.addProperty("customer_user_id", customerUserId);
        }
        AppInfoProvider.addInfoTo(appContext, requestJson);

        if (gdprConsent != null) {
            requestJson.addProperty("gdpr_status", gdprConsent);
        }
        requestJson.addProperty("sdk_version", SdkInfoProvider.SDK_VERSION);

        JsonObject audienceJson = new JsonObject();
        audienceJson.addProperty("bundle_id", appContext.getPackageName());
        audienceJson.addProperty("platform", "android");
        audienceJson.addProperty("region", sanitizeValue(RegionProvider.getInstance().getCountry()));
        audienceJson.addProperty("os_version", sanitizeValue(Build.VERSION.RELEASE));
        audienceJson.addProperty("app_version", AppVersionHelper.getVersionName(appContext));
        audienceJson.addProperty("device_type", "Phone");
        audienceJson.addProperty("device_brand", sanitizeValue(Build.BRAND));
        audienceJson.addProperty("device_model", sanitizeValue(Build.MODEL));
        audienceJson.addProperty("language", Locale.getDefault().toString());
        audienceJson.addProperty("network_type", NetworkUtils.getNetworkType(appContext));
        audienceJson.addProperty("time_zone", Integer.valueOf(TimeZone.getDefault().getRawOffset() / 1000));
        audienceJson.addProperty("android_id", Settings.Secure.getString(appContext.getContentResolver(), "android_id"));
        audienceJson.addProperty("oaid", AppPrefs.getOaid(appContext));
        requestJson.add("audience", audienceJson);
        requestJson.addProperty("request_timestamp", Long.valueOf(System.currentTimeMillis()));
        return requestJson;
    }


    /**
     * Returns "" for a null or empty value, or when the lowercase value plus a comma is found in
     * the list. This is a substring test, so "Unknown" gives "", and so does a tail of an entry
     * such as "one".
     */
    private String sanitizeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if ("null,others,unknown,none,".contains(value.toLowerCase() + ",")) {
            return "";
        }
        return value;
    }

    private void flushStoredEvents(String reason) {
        // Loads every stored row and sends it in chunks of 60, each as its own request. For
        // example, 130 rows become requests of 60, 60 and 10.
        List<StoredEvent> storedEvents = database.loadEvents(0, "");
        if (storedEvents.size() == 0) {
            return;
        }
        List<StoredEvent> currentBatch = new ArrayList<>();
        for (StoredEvent event : storedEvents) {
            currentBatch.add(event);
            if (currentBatch.size() >= 60) {
                uploadEvents(currentBatch, "", reason);
                currentBatch = new ArrayList<>();
            }
        }
        if (currentBatch.size() > 0) {
            uploadEvents(currentBatch, "", reason);
        }
    }
    /**
     * An empty url selects the default endpoint through getUploadUrl. Any failure while building
     * device info aborts the upload before the request counter changes.
     */
    private void uploadEvents(final List<StoredEvent> events, String url, final String reason) {
        JsonObject deviceInfo = null;
        try {
            deviceInfo = buildDeviceInfo();
        }
        catch (Exception e) {
            AppLogger.logDebug("EventMgr.err:" + e.getMessage());
            return;
        }
        url = getUploadUrl(url);
        if (TextUtils.isEmpty(url))
        {
            AppLogger.logDebug("getRemoteUploadUrl is Empty:" + url);
            return;
        }
        JsonArray eventsArray = new JsonArray();
        for (StoredEvent event : events) {
            // Rows whose JSON does not parse are left out of the request but stay in the list, so
            // a successful upload deletes them as well.
            try {
                JsonObject eventObj = new JsonParser().parse(event.json).getAsJsonObject();
                eventObj.addProperty("count_id", Long.valueOf(event.countId));
                eventsArray.add(eventObj);
            } catch (JsonSyntaxException localJsonSyntaxException) {}
        }
        deviceInfo.add("events", eventsArray);
        deviceInfo.addProperty("request_reason", reason);
        deviceInfo.addProperty("request_event_count", Integer.valueOf(eventsArray.size()));
        // The counter is read and then incremented for every request built, whether or not it
        // later succeeds, so requests carry sequential numbers.
        deviceInfo.addProperty("request_count_id", Integer.valueOf(AppPrefs.getRequestCount(appContext)));
        AppPrefs.incrementRequestCount(appContext);
        JSONObject priReqBodyJson = null;
        try {
            // If the conversion to org.json fails, the request is built with a null body.
            priReqBodyJson = new JSONObject(deviceInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogger.logInfo("Trident-Upload","Upload Json:" + JsonFormatter.formatJson(deviceInfo.toString()));
        UploadRequest uploadTask = new UploadRequest(url, HttpRequestHelper.Method.POST, priReqBodyJson);
        if (NetworkUtils.isDebugBuild(appContext)) {
            uploadTask.addHeader(TRIDENT_KEY_NAME_DEBUG, TRIDENT_KEY_DEBUG);
        }
        else
        {
            uploadTask.addHeader(TRIDENT_KEY_NAME, TRIDENT_KEY_RELEASE);
        }
        uploadTask.setCallback(new HttpTask.TaskListener() {
            @Override
            public void onSuccess(HttpTask transaction) {
                int code = transaction.getResponseCode();
                AppLogger.logDebug("connect success");

                try {
                    if (transaction.isSuccessful()) {
                        String body = transaction.getResponseBody();
                        JsonObject bodyJson = new JsonParser().parse(body).getAsJsonObject();
                        JsonObject metaJson = bodyJson.getAsJsonObject("meta");
                        if ((metaJson != null) && (metaJson.has("code")))
                        {


                            if (metaJson.get("code").getAsInt() == 200) {
                                AppLogger.logDebug("ApTrident-Submit return bodyJson:" + JsonFormatter.toPrettyJson(bodyJson));
                                AppLogger.logInfo("ApTrident-METACODE return bodyJson:", "metacode " + "200: " + metacodeCount);
                                metacodeCount ++ ;
                                database.deleteEvents(events);
                                for (StoredEvent event : events) {
                                    AppLogger.logInfo("ApTrident-Submit","success - " + event.json);
                                }
                                return;
                            }
                            onUploadFailed(new UploadFailure(code, metaJson.toString()), events, reason);
                        }
                    } else {
                        onUploadFailed(new UploadFailure(code, transaction.getErrorMessage()), events, reason);
                    }

                } catch (Exception e) {
                    // A body that is not a JSON object, or any other exception here, is reported
                    // as a failure carrying the HTTP code.
                    onUploadFailed(new UploadFailure(code, e.getMessage()), events, reason);
                }
            }

            @Override
            public void onFailure(HttpTask transaction, UploadFailure error) {
                onUploadFailed(error, events, reason);
            }
        });
        uploadTask.execute();
    }

    private String getUploadUrl(String url) {
        // A non-empty url is used as given; otherwise the base URL from AppInfoProvider gets the
        // submit path appended.
        if (!TextUtils.equals(url, "")) {
            return url;
        }
        return (NetworkUtils.isDebugBuild(appContext) ?
                AppInfoProvider.getBaseUrl() :
                (new StringBuilder()).append(AppInfoProvider.getBaseUrl()).toString()) + "/trident/api/v1/submit";
    }



    /**
     * The messages of the worker thread (see startWorkerThread).
     */
    private static final int MSG_ADD_EVENT = 1;
    private static final int MSG_UPLOAD_EVENTS = 2;
    private static final int MSG_UPLOAD_CALLBACK = 3;
    private static final int MSG_INIT_REGION_PROVIDER = 4;
    /**
     * Non-null only while waiting for connectivity. It is set on the worker thread and cleared in
     * onReceive on the main thread.
     */
    private BroadcastReceiver networkReceiver = null;

    /**
     * Counts responses with meta code 200; it is only written to the log.
     */
    private int metacodeCount = 0;
}
