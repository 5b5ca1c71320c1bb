/*
 * Each getter takes its default first and a varargs key path last, so a caller can pass any depth,
 * for example getInt(0, "ads", "limit").
 */
package com.galronor.sports.core;

import java.util.Map;

/** Read access to a config map by key path, extra values and change observers. */
public interface ConfigProvider {
    void putValue(String key, Object value);

    void setFlag(boolean flag);

    void addObserver(Refreshable observer);

    Map<String, ?> getMap(String... keys);

    int getInt(int defValue, String... keys);

    String getString(String defValue, String... keys);

    boolean getBoolean(boolean defValue, String... keys);
}
