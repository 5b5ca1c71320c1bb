/*
 * Loads config.json from the assets once into a JSONObject and answers lookups by key path. get
 * first checks overrides under the path joined with '/', then walks the nested objects. The typed
 * getters convert what get returns and fall back to a default. Before load runs, every lookup not
 * found in overrides returns null.
 */
package com.galronor.sports.core;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's config: one nested map read by key path from the asset config.json, with an override
 * map on top (values set at run time win over the file).
 */
public final class HSConfig {
    public static final String CONFIG_ASSET = "config.json";
    private static JSONObject config;
    public static final Map<String, Object> overrides = new HashMap<>();

    private HSConfig() {
    }

    public static synchronized void load(Context context) {
        // Once loaded, config is never reloaded. A null context leaves config unset, so a later
        // call can still load it.
        if (config != null || context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            config = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            // Any failure, such as a missing asset or bad JSON, leaves an empty object. Later load
            // calls are then skipped, and every lookup outside overrides gives null.
            config = new JSONObject();
        }
    }

    /** The value at the key path, or null. */
    public static synchronized Object get(String... path) {
        // Override keys are the joined path. Putting false under "Application/HealthNews/Enable"
        // overrides that value in the file.
        String key = String.join("/", path);
        if (overrides.containsKey(key)) {
            return overrides.get(key);
        }
        Object node = config;
        for (String name : path) {
            // Stops when a level is missing or is not an object. With a = 5, the path a/b returns
            // null.
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(name);
        }
        // JSON null is mapped to Java null, so the typed getters fall back to their defaults.
        return node == JSONObject.NULL ? null : node;
    }

    public static String getString(String... path) {
        Object value = get(path);
        // Nested objects and arrays come back as their JSON text.
        return value == null ? "" : value.toString();
    }

    /** The text at the key path, or def when there is none (or it is empty). */
    public static String optString(String def, String... path) {
        String value = getString(path);
        return value.isEmpty() ? def : value;
    }

    public static boolean getBoolean(boolean def, String... path) {
        Object value = get(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Non-Boolean values are parsed as text: "TRUE" gives true, while "yes" or 1 gives false.
        return value == null ? def : Boolean.parseBoolean(value.toString());
    }

    public static int getInt(int def, String... path) {
        Object value = get(path);
        if (value instanceof Number) {
            // Doubles are truncated toward zero: 2.9 gives 2.
            return ((Number) value).intValue();
        }
        try {
            // Text is parsed: "12" gives 12, while "abc" or "2.5" gives def.
            return value == null ? def : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
