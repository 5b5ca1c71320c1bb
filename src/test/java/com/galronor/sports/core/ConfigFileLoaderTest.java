/*
 * Checks that ConfigFileLoader reads config into nested maps: JSON from an asset, and plist XML or
 * .properties from a file chosen by its extension. A missing asset or file, or text that the
 * chosen format cannot parse, gives null instead of an exception.
 */
package com.galronor.sports.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigFileLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the text as UTF-8 into the app's files directory, so the loader reads a real file
     * whose name decides the format.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void readsTheAppConfigAssetAsNestedMaps() {
        Map<String, Object> map = ConfigFileLoader.loadMapFromAsset(app.getAssets(), "config.json");
        Map<?, ?> analytics = (Map<?, ?>) ((Map<?, ?>) map.get("libCommons")).get("Analytics");
        // Whole JSON numbers come back as Integer, so 100 compares equal to an int.
        assertEquals(100, analytics.get("FlyerSendProbability"));
        assertNull(ConfigFileLoader.loadMapFromAsset(app.getAssets(), "no-such.json"));
    }

    @Test
    public void fallsBackToPlistAndPropertiesByFileName() throws Exception {
        Map<String, Object> plist = ConfigFileLoader.loadMapFromFile(write("ads.plist",
                "<?xml version=\"1.0\"?><plist version=\"1.0\"><dict>"
                        + "<key>Ads</key><dict><key>Count</key><integer>3</integer><key>On</key><true/>"
                        + "<key>Rate</key><real>0.5</real><key>Ids</key><array><string>a</string><string>b</string></array></dict>"
                        + "<key>Name</key><string>x</string></dict></plist>"));
        Map<?, ?> ads = (Map<?, ?>) plist.get("Ads");
        // Plist types map to Java types: integer becomes Long (hence 3L), real becomes Double,
        // true becomes Boolean, array becomes List and dict becomes a nested map.
        assertEquals(3L, ads.get("Count"));
        assertEquals(true, ads.get("On"));
        assertEquals(0.5, ads.get("Rate"));
        assertEquals(Arrays.asList("a", "b"), ads.get("Ids"));
        assertEquals("x", plist.get("Name"));

        // Properties values stay strings, spaces around "=" are trimmed, and a dotted key stays
        // one flat key instead of nesting.
        Map<String, Object> props = ConfigFileLoader.loadMapFromFile(write("app.properties", "a=1\nb.c = two\n"));
        assertEquals("1", props.get("a"));
        assertEquals("two", props.get("b.c"));

        // text neither format reads, or no file, gives null
        assertNull(ConfigFileLoader.loadMapFromFile(write("bad.plist", "not a config")));
        assertNull(ConfigFileLoader.loadMapFromFile(new File(app.getFilesDir(), "missing.json")));
    }
}
