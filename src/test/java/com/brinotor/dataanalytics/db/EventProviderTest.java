/*
 * Uses EventProvider through the application's ContentResolver: it inserts one event, reads it
 * back by name, deletes it and checks the table is empty. It then checks that a path the provider
 * does not serve gives a null cursor, and that starting the provider set its initialized flag and
 * the AppHolder context.
 */
package com.brinotor.dataanalytics.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galronor.sports.core.AppHolder;
import com.tormerio.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventProviderTest {
    @Test
    public void eventIsLoggedAndReadBack() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", "walk_reward");
        values.put("value", "30");
        // Time is stored as a long and read back with getLong.
        values.put("time", 1234L);
        resolver.insert(EventProvider.getEventsUri(), values);

        try (Cursor cursor = resolver.query(EventProvider.getEventsUri(), new String[]{"name", "value", "time"},
                "name = ?", new String[]{"walk_reward"}, null)) {
            assertTrue(cursor.moveToFirst());
            // Column indexes follow the projection order: 1 is value and 2 is time.
            assertEquals("30", cursor.getString(1));
            assertEquals(1234L, cursor.getLong(2));
            assertEquals(1, cursor.getCount());
        }
        resolver.delete(EventProvider.getEventsUri(), "name = ?", new String[]{"walk_reward"});
        try (Cursor cursor = resolver.query(EventProvider.getEventsUri(), null, null, null, null)) {
            // A null projection and selection read the whole table; 0 rows shows the delete
            // removed the only row.
            assertEquals(0, cursor.getCount());
        }
        // The authority is the package name followed by the analytics suffix; the path Other is
        // not served, so the query returns null instead of throwing.
        Uri other = Uri.parse("content://" + HSApplication.getContext().getPackageName() + ".com.brinotor.dataanalytics/Other");
        assertNull(resolver.query(other, null, null, null, null));
        // the start-up tasks ran with the provider
        assertTrue(EventProvider.initialized);
        assertTrue(AppHolder.getContext() == RuntimeEnvironment.getApplication());
    }
}
