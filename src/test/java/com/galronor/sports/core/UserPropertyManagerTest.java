/*
 * Tests the user property editor: each property is checked against registered metadata (name,
 * type, allowed values), and the accepted ones are merged into one JSON string in the manager's
 * storage. The account id and the one-time flags go to keys of their own. setUp attaches the
 * manager to the default scope and registers four metas before any editor is made. A second
 * manager attached to a named scope writes to its own preferences file.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserPropertyManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final UserPropertyManager manager = new UserPropertyManager();

    @Before
    public void setUp() {
        manager.attach(app, UserScope.DEFAULT);
        // The keys of this map are the only values allowed for gender; an empty map, as for score,
        // places no such limit.
        Map<String, Object> genders = new HashMap<>();
        genders.put("f", 1);
        genders.put("m", 1);
        manager.setUserPropertyMetas(Arrays.asList(
                new UserPropertyMeta("gender", "string", genders),
                new UserPropertyMeta("vip", "Boolean", Collections.emptyMap()),
                new UserPropertyMeta("score", "number", Collections.emptyMap()),
                new UserPropertyMeta("level", "level", Collections.emptyMap())));
    }

    private JSONObject stored() throws Exception {
        // Reads the merged custom properties back as JSON from the key they are stored under.
        return new JSONObject(manager.getStorage().getString("KEY_CUSTOM_USER_PROPERTY"));
    }

    @Test
    public void editorMergesValidTypedPropertiesAndDropsTheRest() throws Exception {
        // The rejected calls leave the earlier accepted values in place: "x" is not a gender key,
        // a level on the Boolean "vip" is the wrong type, and "nickname" has no meta, so exactly
        // four keys remain.
        manager.createEditor()
                .setStringProperty("gender", "f")
                .setBooleanProperty("vip", true)
                .setNumberProperty("score", 2.5)
                .setLevelProperty("level", 3)
                .setStringProperty("gender", "x")     // not an allowed value
                .setLevelProperty("vip", 1)           // wrong type
                .setStringProperty("nickname", "n")   // unknown
                .setAccountId("acc-1")
                .apply();
        JSONObject json = stored();
        assertEquals("f", json.getString("gender"));
        assertTrue(json.getBoolean("vip"));
        assertEquals(2.5, json.getDouble("score"), 0);
        assertEquals(3, json.getInt("level"));
        assertEquals(4, json.length());
        assertEquals("acc-1", manager.getStorage().getString("KEY_ACCOUNT_ID"));

        // a later editor merges onto what is stored
        manager.createEditor().setNumberProperty("score", 4).apply();
        json = stored();
        // The integer 4 given to setNumberProperty reads back as 4.0, and the untouched gender
        // survives the second apply.
        assertEquals(4, json.getDouble("score"), 0);
        assertEquals("f", json.getString("gender"));
    }

    @Test
    public void flagsAreWrittenOnceAndScopesKeepTheirOwnFile() {
        // A freshly attached scope needs its isolated init until an editor marks it done. Setting
        // new-initial-user to false still writes the key, so contains tells "false" apart from
        // "never set", and the objects variant of the key stays absent.
        assertTrue(manager.needsIsolatedInit());
        manager.createEditor().markIsolatedInitialized().setNewInitialUser(false).apply();
        assertFalse(manager.needsIsolatedInit());
        assertFalse(manager.getStorage().getBoolean("KEY_NEW_INITIAL_USER"));
        assertTrue(manager.getStorage().contains("KEY_NEW_INITIAL_USER"));
        assertFalse(manager.getStorage().contains("KEY_NEW_INITIAL_USER_OBJECTS"));

        // A named scope starts with its own unset flag and stores custom properties in
        // PREFS_AUTO_PILOT_USER_PROPERTY_work, leaving the default scope's key null.
        UserPropertyManager work = new UserPropertyManager();
        work.attach(app, new UserScope("work"));
        assertTrue(work.needsIsolatedInit());
        work.createEditor().setCustomProperty(CustomUserProperty.parse("{\"a\":1}")).apply();
        assertEquals("{\"a\":1}", app.getSharedPreferences("PREFS_AUTO_PILOT_USER_PROPERTY_work", Context.MODE_PRIVATE)
                .getString("KEY_CUSTOM_USER_PROPERTY", null));
        assertNull(manager.getStorage().getString("KEY_CUSTOM_USER_PROPERTY"));
    }
}
