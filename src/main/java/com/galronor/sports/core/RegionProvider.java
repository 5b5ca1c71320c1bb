/*
 * A singleton holding a country code. It starts from the default locale when the class loads, and
 * refresh replaces it with the country of the context's current configuration locale. The field is
 * volatile, so a refresh on one thread is seen by getCountry on others.
 */
package com.galronor.sports.core;

import android.content.Context;

import java.util.Locale;

/** The device's region (country code of its locale), refreshed on demand. */
public final class RegionProvider {
    private static final RegionProvider INSTANCE = new RegionProvider();
    private volatile String country = Locale.getDefault().getCountry();

    private RegionProvider() {
    }

    public static RegionProvider getInstance() {
        return INSTANCE;
    }

    public void refresh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Falls back to the default locale when the configuration has none.
        country = (locale != null ? locale : Locale.getDefault()).getCountry();
    }

    public String getCountry() {
        return country;
    }
}
