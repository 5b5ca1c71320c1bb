/*
 * Stores event JSON objects as text rows in their own SQLite file and reads them back oldest
 * first. insertEvent writes a Gson JsonObject's text into the json column. loadEvents and
 * getPendingEvents turn rows into StoredEvent objects carrying count_id and that text.
 * deleteEvents removes rows by the count_id of the events it is given. Deleting only rows that
 * were loaded, rather than clearing the table, leaves rows inserted after the load in place.
 */
package com.galronor.sports.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The Trident event store: one SQLite table of event JSON rows, numbered by count_id. */
public class EventDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "ap_trident_events.db";
    private static final String TABLE = "events";

    public EventDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // count_id only grows and never reuses the id of a deleted row, which keeps ascending
        // order equal to insertion order.
        db.execSQL("CREATE TABLE " + TABLE + " (count_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insertEvent(JsonObject event) {
        ContentValues values = new ContentValues();
        values.put("json", event.toString());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized int getEventCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            // COUNT(*) returns one row; the 0 fallback applies only if the cursor is unexpectedly
            // empty.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Every stored event. */
    public List<StoredEvent> getPendingEvents() {
        // A limit of 0 and an empty where pick no LIMIT and no WHERE clause.
        return loadEvents(0, "");
    }

    /** Stored events oldest first; limit 0 means all, an empty where means no filter. */
    public synchronized List<StoredEvent> loadEvents(int limit, String where) {
        List<StoredEvent> events = new ArrayList<>();
        // where is raw SQL with no bound arguments. For example, loadEvents(50, "count_id > 10")
        // returns at most 50 rows above id 10, in ascending order.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"count_id", "json"},
                TextUtils.isEmpty(where) ? null : where, null, null, null, "count_id ASC",
                limit > 0 ? String.valueOf(limit) : null);
        try {
            while (cursor.moveToNext()) {
                StoredEvent event = new StoredEvent();
                event.countId = cursor.getLong(0);
                event.json = cursor.getString(1);
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public synchronized void deleteEvents(List<StoredEvent> events) {
        SQLiteDatabase db = getWritableDatabase();
        // All deletes commit together. An exception before setTransactionSuccessful rolls every
        // one of them back. An id that is not found deletes nothing.
        db.beginTransaction();
        try {
            for (StoredEvent event : events) {
                db.delete(TABLE, "count_id = ?", new String[]{String.valueOf(event.countId)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
