/*
 * Pretty-prints JSON for logs, but only while AppLogger.enabled is true; otherwise the input
 * string passes through unchanged.
 */
package com.galronor.sports.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonFormatter {

    public static String toPrettyJson(JsonObject jsonObject) {
        // A null object yields the literal text "null".
        if (null == jsonObject) {
            return "null";
        }

        String jsonStr = jsonObject.toString();
        return formatJson(jsonStr);
    }

    public static String formatJson(String jsonStr) {
        if (!AppLogger.enabled) {
            return jsonStr;
        }

        // If Gson fails to parse the string, the original string is returned unchanged.
        String formattedJson = jsonStr;

        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(jsonStr);
            formattedJson = gson.toJson(je);
        } catch (Exception e) {
        }

        return formattedJson;
    }
}
