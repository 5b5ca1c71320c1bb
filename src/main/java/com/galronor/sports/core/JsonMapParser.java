/*
 * Turns JSON text into plain Java collections: parse buffers a whole stream, decodes it as UTF-8
 * and hands the object to toMap, which copies each key through toValue recursively. Objects become
 * HashMaps, arrays ArrayLists, JSON null becomes Java null, and other values stay as org.json
 * parsed them.
 */
package com.galronor.sports.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Reads a JSON object into nested maps and lists. */
public final class JsonMapParser {
    private JsonMapParser() {
    }

    /** The JSON object of the stream as a map, or null when it is not a JSON object. */
    public static Map<String, Object> parse(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks to the end of the stream; the stream is not closed here, so
            // closing stays with the caller.
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Text that is a JSON array or not JSON at all throws JSONException and yields null.
            return toMap(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // Example: {"a":[1,{"b":null}]} becomes {a=[1, {b=null}]}.
        return value == JSONObject.NULL ? null : value;
    }
}
