/*
 * Turns activity start and stop calls into sessions. onActivityStart opens a session for the first
 * started activity, and onActivityStop ends it when the count returns to zero. Ending a session
 * saves the end time and adds the session's whole seconds to a running total through AppPrefs, and
 * then each kind of listener is told. One shared instance lives in InstanceHolder.
 */
package com.galronor.sports.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Counts started activities to form one session from the first start until the last stop.
 * loadSessionInfo must run first, because the AppPrefs calls use the stored context.
 */
public class AutopilotSessionManager {
    private static final String TAG = "AutopolitSessionMgr";
    /**
     * Synchronized lists, so listeners can be added from any thread while a start or an end copies
     * them.
     */
    public List<SessionStartListener> sessionStartListeners;
    public List<SessionEndListener> sessionEndListeners;
    /**
     * The number of started but not yet stopped activities, changed under this object's lock by
     * onActivityStart and onActivityStop and also reset by endSession.
     */
    public int activityCounter;
    public long sessionStartTime;
    public long sessionEndTime;
    public long firstLaunchTime;
    /**
     * Holds whole seconds; loadSessionInfo loads it and saveSessionInfo adds to it.
     */
    public float totalUsageMillis;
    /**
     * A new random UUID for each session; it is null after clearSessionId until the next start.
     */
    public String sessionId;

    public boolean sessionActive;
    public boolean sessionInitialized;
    public Context context;

    public interface SessionStartListener {
        void onSessionStart();
    }

    public interface SessionEndListener {
        void onSessionEnd();
    }

    public AutopilotSessionManager() {
        sessionStartListeners = Collections.synchronizedList(new ArrayList<SessionStartListener>());
        sessionEndListeners = Collections.synchronizedList(new ArrayList<SessionEndListener>());
        sessionActive = false;
    }

    public static synchronized AutopilotSessionManager getInstance() {
        // The holder's field is created when InstanceHolder is first loaded, so every call returns
        // the same object.
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final AutopilotSessionManager instance = new AutopilotSessionManager();

        public static AutopilotSessionManager getInstance() {
            return instance;
        }
    }

    public final void startNewSession() {
        sessionStartTime = System.currentTimeMillis();
        // Starts a session record with its start time and a fresh id.
        sessionId = UUID.randomUUID().toString();

        // A value of 0 or less means no first launch was stored, so this session's start time is
        // recorded once and persisted.
        if (firstLaunchTime <= 0) {
            firstLaunchTime = sessionStartTime;
            AppPrefs.setFirstSessionStart(context, firstLaunchTime);
        }
    }

    public void loadSessionInfo(Context ctx) {
        context = ctx;
        // Restores the stored first-session start, last end and usage total, so a new process
        // continues the same totals.
        firstLaunchTime = AppPrefs.getFirstSessionStart(context);
        sessionEndTime = AppPrefs.getLastSessionEnd(context);
        totalUsageMillis = AppPrefs.getTotalUsageSeconds(context);
    }

    public final void startSession() {
        // Guards against a second start before endSession clears sessionActive.
        if (sessionActive) {
            Log.w(TAG, "startSession(), duplicated session START!, thread id = " + Thread.currentThread().getId());
            return;
        }

        Log.d(TAG, "startSession(), start, thread id = " + Thread.currentThread().getId());
        // Set before listeners run, so a listener that calls startSession again hits the duplicate
        // check.
        sessionActive = true;
        startNewSession();

        Log.d(TAG, "startSession(), notify session start");
        // Listeners are notified from a copy, so a callback can add listeners without disturbing
        // this loop.
        List<SessionStartListener> notifyList = new ArrayList<SessionStartListener>(sessionStartListeners);
        for (SessionStartListener listener : notifyList) {
            listener.onSessionStart();
        }

        Log.d(TAG, "startSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    public synchronized void onActivityStart() {
        Log.d(TAG, "onActivityStart()-start thread id = " + Thread.currentThread().getId());

        // A session starts only on the 0 to 1 transition. Later activities just raise the count.
        if(activityCounter == 0) {
            // Example: two activities start, so the count goes from 0 to 1, which opens a session,
            // and then to 2. Stopping both brings it back to 0, which ends the session. Android
            // starts the next activity before it stops the previous one, so moving between pages
            // keeps the count above zero.
            startSession();
        }

        ++activityCounter;
        Log.d(TAG, "onActivityStart()-end, activityCounter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());
    }

    public void addSessionEndListener(SessionEndListener endListener) {
        sessionEndListeners.add(endListener);
    }

    public void addSessionStartListener(SessionStartListener startListener) {
        sessionStartListeners.add(startListener);
    }

    public synchronized void onActivityStop() {
        Log.d(TAG, "onActivityStop()-start, activity counter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());

        // An extra stop is clamped to 0 and logged instead of going negative, so the next start
        // still opens a session.
        --activityCounter;
        if (activityCounter < 0) {
            activityCounter = 0;
            Log.e(TAG, "ERROR: activity count < 0 !!!");
        } else if (activityCounter == 0) {
            // Like startSession from onActivityStart, endSession runs while this object's lock is
            // held, and that includes its listener calls.
            endSession();
        }

        Log.d(TAG, "onActivityStop()-end, activityCounter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());
    }

    public void clearSessionId() {
        // Only the id is cleared; the session stays active until it ends, and the next
        // startNewSession sets a new id.
        sessionId = null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public final void saveSessionInfo() {
        if (!sessionInitialized) {
            // The app version is saved once per instance, on its first save.
            AppPrefs.saveAppVersion(context);
            sessionInitialized = true;
        }

        // The session length is measured from the sessionStartTime of the latest startNewSession.
        sessionEndTime = System.currentTimeMillis();
        AppPrefs.setLastSessionEnd(context, sessionEndTime);

        // The long division runs before the float conversion, so only whole seconds are added. A
        // 2500 ms session adds 2.
        float sessionDuration = (sessionEndTime - sessionStartTime) / 1000;
        totalUsageMillis += sessionDuration;
        AppPrefs.setTotalUsageSeconds(context, totalUsageMillis);

        Log.d(TAG, "saveSessionInfo(), totalUsageMillis: " + totalUsageMillis + ", sessionDuration:" + sessionDuration);
    }

    public final void endSession() {
        Log.d(TAG, "endSession(), start, thread id = " + Thread.currentThread().getId());

        // A direct call also resets the count, forcing the next activity start to open a new
        // session.
        activityCounter = 0;
        // Saving runs before listeners are told, so a listener that reads AppPrefs sees this
        // session's end time and total.
        saveSessionInfo();
        // Cleared only after the end time and usage are saved.
        sessionActive = false;

        Log.d(TAG, "endSession(), notify session end");
        List<SessionEndListener> notifyList = new ArrayList<SessionEndListener>(sessionEndListeners);
        for (SessionEndListener listener : notifyList) {
            listener.onSessionEnd();
        }

        Log.d(TAG, "endSession(), stop, thread id = " + Thread.currentThread().getId());
    }
}
