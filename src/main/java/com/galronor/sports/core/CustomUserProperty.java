/*
 * Builds property sets by copying: each with call returns a new instance holding one added or
 * replaced value, and the original stays as it was. Keys live in a TreeMap, so they reach the JSON
 * text in sorted order whatever order they were added in. equals and hashCode compare that text.
 */
package com.galronor.sports.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/** An immutable set of typed user-property values; its text form is a JSON object. */
public final class CustomUserProperty {
    private final Map<String, Object> values;

    private CustomUserProperty(Map<String, Object> values) {
        this.values = values;
    }

    /** The properties of the JSON text; empty for null or text that is not a JSON object. */
    public static CustomUserProperty parse(String text) {
        Map<String, Object> values = new TreeMap<>();
        if (text != null) {
            try {
                // Text that is not a JSON object throws here and leaves the map empty; values keep
                // the types the parser gave them.
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    values.put(key, json.get(key));
                }
            } catch (JSONException ignored) {
            }
        }
        return new CustomUserProperty(values);
    }

    private CustomUserProperty with(String key, Object value) {
        // The map is copied, so the instance this is called on keeps its old values.
        Map<String, Object> copy = new TreeMap<>(values);
        // An existing key gets the new value in place of the old one.
        copy.put(key, value);
        return new CustomUserProperty(copy);
    }

    public CustomUserProperty withString(String key, String value) {
        return with(key, value);
    }

    public CustomUserProperty withBoolean(String key, boolean value) {
        return with(key, value);
    }

    public CustomUserProperty withNumber(String key, double value) {
        return with(key, value);
    }

    public CustomUserProperty withLevel(String key, int value) {
        return with(key, value);
    }

    /** Equal when the text forms are: a number reads the same however it was typed. */
    @Override
    public boolean equals(Object o) {
        // Example: a level of 3 and a number of 3.0 under the same key give the same text, so the
        // two sets are equal.
        return o instanceof CustomUserProperty && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        // Uses the same text as equals, so equal sets hash alike; the text is built again on every
        // call.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
