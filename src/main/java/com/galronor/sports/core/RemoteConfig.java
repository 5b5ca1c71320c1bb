/*
 * Static helpers that read and write topic values by building the path Topics/topic/key in
 * HSConfig.
 */
package com.galronor.sports.core;

/**
 * Values of the autopilot topics, kept in the config under Topics/topic/key; the caller's default
 * where none is set. A value set here (or in HSConfig's overrides) wins over the file.
 */
public final class RemoteConfig {
    private RemoteConfig() {
    }

    public static void set(String topic, String key, Object value) {
        // The key is one slash-joined string, e.g. set("quiz", "limit", 3) stores under
        // "Topics/quiz/limit".
        HSConfig.overrides.put("Topics/" + topic + "/" + key, value);
    }

    private static Object get(String topic, String key) {
        return HSConfig.get("Topics", topic, key);
    }

    public static boolean getBoolean(String topic, String key, boolean def) {
        Object value = get(topic, key);
        // parseBoolean is true only for "true" in any case, so a stored "1" or "yes" gives false,
        // not def.
        return value == null ? def : Boolean.parseBoolean(value.toString());
    }

    public static String getString(String topic, String key, String def) {
        Object value = get(topic, key);
        return value == null ? def : value.toString();
    }

    public static double getDouble(String topic, String key, double def) {
        Object value = get(topic, key);
        try {
            return value == null ? def : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            // A value that does not parse as a number gives def.
            return def;
        }
    }

    public static int getInt(String topic, String key, int def) {
        // The value is truncated toward zero, e.g. "3.9" gives 3 and "-2.5" gives -2; a value
        // beyond the int range clamps to Integer.MAX_VALUE or MIN_VALUE.
        return (int) getDouble(topic, key, def);
    }
}
