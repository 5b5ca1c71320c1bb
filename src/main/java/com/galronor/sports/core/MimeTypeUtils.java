/*
 * Maps a file name's extension to a MIME type through a fixed table filled once in the static
 * block.
 */
package com.galronor.sports.core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MimeTypeUtils {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("js", "application/javascript");
        TYPES.put("json", "application/json");
        TYPES.put("html", "text/html");
        TYPES.put("htm", "text/html");
        TYPES.put("css", "text/css");
        TYPES.put("txt", "text/plain");
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("svg", "image/svg+xml");
        TYPES.put("wasm", "application/wasm");
    }

    private MimeTypeUtils() {
    }

    /** By the file's extension; "application/octet-stream" when unknown. */
    public static String getMimeType(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        // The text after the last dot is lowercased with Locale.ROOT, so "app.min.JS" gives
        // application/javascript; no dot, a null name or a trailing dot falls to the default.
        String type = dot < 0 ? null : TYPES.get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type != null ? type : "application/octet-stream";
    }
}
