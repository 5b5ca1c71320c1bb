/*
 * Reads the placement list from the app config and accepts either a JSON array or a collection;
 * anything else gives an empty list.
 */
package com.galronor.sports.core;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The ad placements the app config enables: the list at Application/Ads/Placements. */
public final class PlacementConfig {
    private PlacementConfig() {
    }

    public static Collection<String> getPlacements() {
        List<String> placements = new ArrayList<>();
        Object value = HSConfig.get("Application", "Ads", "Placements");
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                placements.add(array.optString(i));
            }
        } else if (value instanceof Collection) {
            for (Object placement : (Collection<?>) value) {
                // Entries are turned into strings, so a null entry becomes the text "null".
                placements.add(String.valueOf(placement));
            }
        }
        return placements;
    }
}
