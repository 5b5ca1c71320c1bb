/*
 * Stores, for each key, one ad config and the app identity it was set up with in a prefs file of
 * its own, and reads them back. init writes the identity and the JSON, load parses the JSON into
 * nested maps, saveConfigJson replaces the JSON and announces the change through the content
 * resolver, and reportEvent reads the identity back to tag analytics events. Every method reaches
 * the file through prefs, so all calls with the same key share one file.
 */
package com.galronor.sports.core;

import android.content.Context;

import net.appcloudbox.goldeneye.config.AcbAdConfigProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one ad config per key in a prefs file: the config JSON, the app's identity it was set up with
 * and a flag. Saving the JSON notifies observers of {@link AcbAdConfigProvider#o(Context)}.
 */
public final class ConfigStore {
    /**
     * Only static members; no instance is ever made.
     */
    private ConfigStore() {
    }

    /** What a loaded config holds: its map and the names of its placements (the map-valued keys). */
    public static class ConfigInfo {
        public final Map<String, ?> config;
        /**
         * Filled once by the constructor, in the map's iteration order; keys whose values are not
         * maps, such as numbers or strings, are left out.
         */
        public final List<String> placements = new ArrayList<>();

        ConfigInfo(Map<String, ?> config) {
            // The map is kept as passed, not copied.
            this.config = config;
            // Example: {"banner": {...}, "timeout": 5} gives placements ["banner"], because only
            // the first value is a map.
            for (Map.Entry<String, ?> entry : config.entrySet()) {
                if (entry.getValue() instanceof Map) {
                    placements.add(entry.getKey());
                }
            }
        }
    }

    private static SharedPrefs prefs(Context context, String key) {
        // The file name is the key with a fixed prefix, so different keys never see each other's
        // values.
        return SharedPrefs.getInstance(context, "ConfigStore_" + key);
    }

    public static void init(Context context, String key, int placement, String channel, String region,
                            String language, int version, int subversion, String versionName, JSONObject configJson) {
        // Overwrites every identity field and the JSON for the key; placement, version and
        // subversion are stored as ints, the rest as strings.
        SharedPrefs prefs = prefs(context, key);
        prefs.putInt("placement", placement);
        prefs.putString("channel", channel);
        prefs.putString("region", region);
        prefs.putString("language", language);
        prefs.putInt("version", version);
        prefs.putInt("subversion", subversion);
        prefs.putString("versionName", versionName);
        prefs.putString("configJson", configJson.toString());
    }

    /** The saved config as nested maps; empty when none is saved or it does not parse. */
    public static Map<String, ?> load(Context context, String key) {
        try {
            // With nothing saved, the text {} is parsed and yields an empty map; text that is not
            // a JSON object lands in the catch.
            return JsonMapParser.toMap(new JSONObject(prefs(context, key).getStringOrDefault("configJson", "{}")));
        } catch (JSONException e) {
            // A new map on each failure, so a caller may add to it.
            return new HashMap<>();
        }
    }

    public static void saveConfigJson(Context context, String key, String json) {
        // The notification goes out only after the write.
        prefs(context, key).putString("configJson", json);
        context.getContentResolver().notifyChange(AcbAdConfigProvider.o(context), null);
    }

    public static void setFlag(Context context, String key, boolean flag) {
        prefs(context, key).putBoolean("flag", flag);
    }

    /** Records an ad event with the app identity the config was set up with. */
    public static void reportEvent(Context context, String key, String category, String placement, String type,
                                   String error, String subtype, String network, String from) {
        SharedPrefs prefs = prefs(context, key);
        // The event name is the category with a prefix; the version sent is the saved versionName,
        // and any identity value that init never saved is sent as an empty string.
        Analytics.record("AdConfig_" + category, "key", key, "placement", placement, "type", type, "error", error,
                "subtype", subtype, "network", network, "from", from, "channel", prefs.getString("channel", ""),
                "region", prefs.getString("region", ""), "version", prefs.getString("versionName", ""));
    }

    public static ConfigInfo buildConfigInfo(Context context, Map<String, ?> config) {
        // The map is passed on as it is, and ConfigInfo collects its placements.
        return new ConfigInfo(config);
    }
}
