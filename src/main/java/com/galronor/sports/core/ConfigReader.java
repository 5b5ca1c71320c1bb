/*
 * Walks nested maps one key at a time. getMap follows every key and has to end on a map. getValue
 * follows all keys but the last and then reads that last key from the map it reached. The typed
 * getters convert the value and fall back to the default when the path is missing, the type is
 * wrong or the text does not parse.
 */
package com.galronor.sports.core;

import java.util.Map;

/** Reads a value from nested config maps by key path; a missing or unreadable value gives the default. */
public final class ConfigReader {
    private ConfigReader() {
    }

    /** The map at the key path (the root for an empty path), or null. */
    public static Map<String, ?> getMap(Map<String, ?> map, String[] keys) {
        Object value = map;
        for (String key : keys) {
            // A non-map value part of the way down stops the walk with null rather than throwing.
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        // The nested map's keys are assumed to be strings; the cast does not check them.
        return value instanceof Map ? (Map<String, ?>) value : null;
    }

    private static Object getValue(Map<String, ?> map, String[] keys) {
        // An empty path names no value, so every typed getter returns its default for it.
        if (keys.length == 0) {
            return null;
        }
        // The last key is split off from the rest: for keys a, b, c, the value of c is read from
        // the map found at a then b.
        String[] parent = new String[keys.length - 1];
        System.arraycopy(keys, 0, parent, 0, parent.length);
        Map<String, ?> holder = getMap(map, parent);
        return holder == null ? null : holder.get(keys[keys.length - 1]);
    }

    public static int getInt(Map<String, ?> map, int defValue, String[] keys) {
        Object value = getValue(map, keys);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Text is parsed as a double and then truncated, so "3.7" gives 3 and " 12 " gives
                // 12. A Number such as 3.7 likewise gives 3 through intValue.
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defValue;
    }

    public static String getString(Map<String, ?> map, String defValue, String[] keys) {
        Object value = getValue(map, keys);
        // A nested map counts as missing, but numbers and booleans turn into their text, so 5
        // gives "5" and true gives "true".
        return value == null || value instanceof Map ? defValue : String.valueOf(value);
    }

    public static boolean getBoolean(Map<String, ?> map, boolean defValue, String[] keys) {
        Object value = getValue(map, keys);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only "true" or "false", in any letter case, are accepted; "yes" or "1" fall back to
            // the default.
            if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
                return Boolean.parseBoolean(text);
            }
        }
        return defValue;
    }
}
