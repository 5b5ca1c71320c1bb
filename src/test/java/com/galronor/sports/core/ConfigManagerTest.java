/*
 * Checks ConfigManager, which reads the ads config by key path with defaults and updates
 * placements. The getters walk the nested JSON one key at a time and return the given default when
 * the path is missing or the value has the wrong shape. putValue with CONFIG_PLACEMENTS marks the
 * listed placements, saves the edited config to ConfigStore and notifies observers. tearDown
 * resets HSApplication.mainProcess, which the second test sets.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tormerio.app.framework.HSApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HSApplication.mainProcess = null;
    }

    private ConfigManager manager() throws Exception {
        // The values are deliberately mixed: Count is the string "3" in one place and 2.7 in
        // another, and Enabled is the string "false", so the conversions are tested.
        JSONObject json = new JSONObject("{\"Interstitial\":{\"Count\":\"3\",\"Enabled\":true,\"Unit\":{\"Id\":\"i-1\"}},"
                + "\"Reward\":{\"Count\":2.7,\"Enabled\":\"false\"}}");
        return new ConfigManager(app, "ads", 1, "channel", "US", "en", 10, 0, "1.0.0", json);
    }

    @Test
    public void readsValuesByKeyPathWithDefaults() throws Exception {
        ConfigManager config = manager();
        assertEquals(3, config.getInt(0, "Interstitial", "Count"));
        // 2.7 is cut down to 2, not rounded to 3.
        assertEquals(2, config.getInt(0, "Reward", "Count"));
        assertEquals(7, config.getInt(7, "Reward", "Missing"));
        assertTrue(config.getBoolean(false, "Interstitial", "Enabled"));
        assertFalse(config.getBoolean(true, "Reward", "Enabled"));
        // Unit is an object, not a boolean, so the default true comes back.
        assertTrue(config.getBoolean(true, "Interstitial", "Unit"));
        assertEquals("i-1", config.getString("", "Interstitial", "Unit", "Id"));
        // Count is a leaf, so looking for Id below it fails and the default is returned.
        assertEquals("none", config.getString("none", "Interstitial", "Count", "Id"));
        assertEquals("i-1", config.getMap("Interstitial", "Unit").get("Id"));
        // A missing section gives an empty map, not null.
        assertTrue(config.getMap("Banner").isEmpty());
    }

    @Test
    public void placementsSavedAnewReachObservers() throws Exception {
        HSApplication.mainProcess = false;
        ConfigManager config = manager();
        final CountDownLatch updated = new CountDownLatch(1);
        // The observer may be called on another thread, so a latch waits up to 5 seconds for the
        // flag to appear.
        config.addObserver(() -> {
            if (config.getBoolean(false, "Interstitial", "support_child_process")) {
                updated.countDown();
            }
        });
        // Only listed placements that exist get support_child_process set: Reward is not listed,
        // and Banner gains no entries.
        config.putValue("CONFIG_PLACEMENTS", new String[]{"Interstitial", "Banner"});
        assertTrue(updated.await(5, TimeUnit.SECONDS));
        assertFalse(config.getBoolean(false, "Reward", "support_child_process"));
        assertTrue(config.getMap("Banner").isEmpty());
        // the edited config is saved in the store
        assertTrue(ConfigReader.getBoolean(ConfigStore.load(app, "ads"), false,
                new String[]{"Interstitial", "support_child_process"}));
    }
}
