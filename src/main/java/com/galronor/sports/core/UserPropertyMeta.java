/*
 * Describes one user property so that values can be checked against it: its name, its type text
 * and its allowed-values map, all fixed at construction.
 */
package com.galronor.sports.core;

import java.util.Map;

/** A registered user property: its name, type ("string", "boolean", "number", "level") and allowed values. */
public class UserPropertyMeta {
    private final String name;
    private final String type;
    private final Map<String, ?> values;

    /** An empty values map allows any value. */
    public UserPropertyMeta(String name, String type, Map<String, ?> values) {
        this.name = name;
        this.type = type;
        // The map is stored as passed in, so later changes the caller makes to it show through.
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Map<String, ?> getValues() {
        return values;
    }
}
