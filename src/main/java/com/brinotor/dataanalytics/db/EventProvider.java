/*
 * Exposes an "Events" table through a content provider whose authority is the host package name
 * plus a fixed suffix, forwarding delete, insert and query on that path to the EventDao singleton.
 * The static block builds the UriMatcher from HSApplication's stored context, and getEventsUri
 * builds the matching URI for callers. onCreate runs a one-time sports setup guarded by a static
 * flag. Unmatched URIs, update and getType return 0 or null without touching data.
 */
package com.brinotor.dataanalytics.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormerio.app.framework.HSApplication;
import com.galronor.sports.core.SportsInitializer;
import com.galronor.sports.core.StartupTask;
import com.galronor.sports.core.EventDao;
import com.galronor.sports.core.SetupTask;

public class EventProvider extends ContentProvider {

    /**
     * Shared by all instances; maps the Events path under this app's authority to TABLE_Events and
     * any other URI to NO_MATCH (-1).
     */
    public static UriMatcher matcher;
    private static final int TABLE_Events = 0;

    static {
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Android attaches the Application's base context before it creates providers, so
        // HSApplication.getContext() is normally set when provider startup first loads this class.
        matcher.addURI(HSApplication.getContext().getPackageName() + ".com.brinotor.dataanalytics", "Events", TABLE_Events);
    }

    public EventProvider() {
    }

    public static Uri getEventsUri() {
        return Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".com.brinotor.dataanalytics" + "/" + "Events");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int result = 0;
        switch (matcher.match(uri)) {
            case TABLE_Events:
                EventDao.getInstance().delete(selection, selectionArgs);
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        switch (matcher.match(uri)) {
            case TABLE_Events:
                EventDao.getInstance().insert(values);
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Static, so only the first provider instance in the process runs the setup; it is set only
     * after all three steps return, so a step that throws leaves it false and the next call starts
     * over.
     */
    public static boolean initialized = false;

    public final void initialize() {
        if (initialized) {
            return;
        }
        SportsInitializer.init();
        (new StartupTask()).run();
        (new SetupTask()).run();
        initialized = true;
    }

    @Override
    public boolean onCreate() {
        // Provider onCreate runs before Application.onCreate, so this setup happens before
        // HSApplication's own SDK initialization.
        initialize();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        switch (matcher.match(uri)) {
            case TABLE_Events:
                return EventDao.getInstance().query(projection, selection, selectionArgs);
        }
        return null;

    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
