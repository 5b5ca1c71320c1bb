/*
 * Caches Typefaces by asset path in a static map, guarded by the class lock, so each path is read
 * from the assets once.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Fonts from the app's assets, loaded once per path. */
public final class FontLoader {
    /**
     * Entries are never removed, so each loaded font lives for the rest of the process.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    private FontLoader() {
    }

    /** The font at assetPath (e.g. "fonts/din_bold.otf"); null when the asset is missing. */
    public static synchronized Typeface load(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                // Failures are not cached, so a missing asset is looked up again on every call.
                return null;
            }
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
