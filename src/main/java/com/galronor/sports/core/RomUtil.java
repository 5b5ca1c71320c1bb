/*
 * Works out the ROM name and version once per process and caches them in static fields. Known ROMs
 * are tried in table order by reading their version property. After them, a build display string
 * containing flyme is checked, and last comes the manufacturer with the display string as version.
 * detect is synchronized and guarded by name, so later calls return the cached pair.
 */
package com.galronor.sports.core;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/** The phone's ROM family and version (sent with a sign-in); never null. */
public final class RomUtil {
    /** ROM name and the system property holding its version. */
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"ColorOS", "ro.build.version.opporom"},
            {"FuntouchOS", "ro.vivo.os.version"},
            {"SmartisanOS", "ro.smartisan.version"},
    };
    /**
     * Null until detect first runs; afterwards never null, at worst an empty string.
     */
    private static String name;
    private static String version;

    private RomUtil() {
    }

    public static String getName() {
        detect();
        return name;
    }

    public static String getVersion() {
        detect();
        return version;
    }

    private static synchronized void detect() {
        if (name != null) {
            return;
        }
        // The first entry whose property is non-empty wins, so table order decides when more than
        // one is set.
        for (String[] rom : ROMS) {
            String value = property(rom[1]);
            if (!TextUtils.isEmpty(value)) {
                name = rom[0];
                version = value;
                return;
            }
        }
        // Flyme has no property in the table and is recognised from the build display string,
        // lower-cased with a fixed locale.
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        if (display.toLowerCase(Locale.US).contains("flyme")) {
            name = "Flyme";
            version = display;
            return;
        }
        // Fallback: the manufacturer, or an empty name when the build gives none.
        name = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        version = display;
    }

    private static String property(String key) {
        try {
            // SystemProperties is a hidden platform class reached by reflection; any failure, such
            // as the class or method being absent, yields an empty string, so that ROM is skipped.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
