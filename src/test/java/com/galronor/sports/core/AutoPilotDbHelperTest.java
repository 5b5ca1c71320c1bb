/*
 * Checks the per-account configuration database. Opening it creates a version-3 file named after
 * the account id, holding two tables. An upgrade drops and recreates those tables, so their rows
 * are lost.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoPilotDbHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lists table names from sqlite_master in name order, leaving out Android's own android_
     * tables, joined by single spaces.
     */
    private static String tables(SQLiteDatabase db) {
        StringBuilder names = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? ORDER BY name",
                new String[]{"table", "android_%"})) {
            while (c.moveToNext()) {
                names.append(c.getString(0)).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void createsTheAccountsTablesAndRebuildsThemOnUpgrade() {
        AutoPilotDbHelper helper = new AutoPilotDbHelper(app, AccountId.fromString("acc-1"));
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(3, db.getVersion());
        assertEquals("topic_configs topics", tables(db));
        assertTrue(app.getDatabasePath("acc-1_AutoPilotConfig.db").exists());

        // A row inserted before the upgrade shows whether data survives; the count of 0 afterwards
        // shows the tables were rebuilt empty.
        db.execSQL("INSERT INTO topics (topic_id, topic_type, topic_name) VALUES (?, ?, ?)",
                new Object[]{"t1", "one_time", "name"});
        // Calling onUpgrade directly on the open database runs the 2-to-3 path without a real
        // version change.
        helper.onUpgrade(db, 2, 3);
        assertEquals("topic_configs topics", tables(db));
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM topics", null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
        helper.close();
    }
}
