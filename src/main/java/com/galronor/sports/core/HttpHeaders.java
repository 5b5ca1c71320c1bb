/*
 * Collects header lines into one flat list of alternating names and values without validating
 * them.
 */
package com.galronor.sports.core;

import java.util.ArrayList;
import java.util.List;

/** HTTP headers. */
public class HttpHeaders {
    public static final class Builder {
        public final List<String> namesAndValues = new ArrayList<>();

        /** Adds a "name: value" line without validating it; a line starting with ':' has an empty name. */
        public Builder addLenient(String line) {
            // The search starts at index 1, so a leading ':' belongs to the name: ':path:/a' gives
            // name ':path' and value '/a', and 'Host: a' gives 'Host' and 'a'.
            int index = line.indexOf(':', 1);
            if (index != -1) {
                return addLenient(line.substring(0, index), line.substring(index + 1));
            } else if (line.startsWith(":")) {
                return addLenient("", line.substring(1));
            }
            // With no colon the whole line is the value: 'abc' gives an empty name and the value
            // 'abc'.
            return addLenient("", line);
        }

        public Builder addLenient(String name, String value) {
            namesAndValues.add(name);
            // Only the value is trimmed, so a name keeps any trailing space: 'Host : a' gives the
            // name 'Host '.
            namesAndValues.add(value.trim());
            return this;
        }
    }
}
