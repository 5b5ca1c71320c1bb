/*
 * Wraps one SQLite file that holds a single Events table, and offers delete, insert and query on
 * it. A process-wide instance is built from the application context and rebuilt when that context
 * changes. The data methods are synchronized on the instance, so calls through one instance run
 * one at a time.
 */
package com.galronor.sports.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormerio.app.framework.HSApplication;

/** The "Events" table behind EventProvider: _id, name, value, time. */
public final class EventDao extends SQLiteOpenHelper {
    public static final String TABLE = "Events";
    private static EventDao instance;
    private final Context context;

    private EventDao(Context context) {
        super(context, "data_analytics_events.db", null, 1);
        this.context = context;
    }

    public static synchronized EventDao getInstance() {
        // The instance is rebuilt whenever HSApplication.getContext() returns a different object
        // than the one it was built with.
        if (instance == null || instance.context != HSApplication.getContext()) {
            instance = new EventDao(HSApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops _id from reusing the ids of deleted rows, so ordering by _id follows
        // insertion order.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized int delete(String selection, String[] args) {
        return getWritableDatabase().delete(TABLE, selection, args);
    }

    public synchronized long insert(ContentValues values) {
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized Cursor query(String[] projection, String selection, String[] args) {
        // Sorted by _id ascending, which is oldest first; pass a null selection to get every row.
        return getReadableDatabase().query(TABLE, projection, selection, args, null, null, "_id ASC");
    }
}
