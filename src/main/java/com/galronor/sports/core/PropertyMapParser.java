/*
 * Loads a flat or nested settings map from a stream, choosing the reader by format. A properties
 * file becomes a map of strings. A property list is walked with a pull parser, and a dict root
 * becomes the map, holding strings, booleans, Longs, Doubles, nested maps and lists. readValue
 * recurses on each child, so every call must leave the parser on the end tag of the element it
 * started on.
 */
package com.galronor.sports.core;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Reads a key/value map from an XML property list (nested dicts and arrays) or a .properties file. */
public final class PropertyMapParser {
    public enum Format {
        PLIST,
        PROPERTIES
    }

    private PropertyMapParser() {
    }

    /** .properties files are read as properties, every other name as a property list. */
    public static Format resolveFormat(String fileName) {
        // Case is ignored, so "App.PROPERTIES" reads as properties, and a null name falls back to
        // a property list.
        return fileName != null && fileName.toLowerCase().endsWith(".properties") ? Format.PROPERTIES : Format.PLIST;
    }

    public static Map<String, Object> parse(InputStream stream, Format format) throws Exception {
        if (format == Format.PROPERTIES) {
            Properties properties = new Properties();
            // Read as UTF-8 through a Reader, not in the Latin-1 form that
            // Properties.load(InputStream) uses.
            properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
            Map<String, Object> map = new HashMap<>();
            for (String name : properties.stringPropertyNames()) {
                map.put(name, properties.getProperty(name));
            }
            return map;
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, "UTF-8");
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Skips the plist wrapper and takes the first other start tag as the root. A root that
            // is an array or a scalar gives null, as does a document with no such tag.
            if (parser.getEventType() == XmlPullParser.START_TAG && !parser.getName().equals("plist")) {
                Object root = readValue(parser);
                return root instanceof Map ? (Map<String, Object>) root : null;
            }
        }
        return null;
    }

    /** Reads the element the parser stands on (its start tag) up to its end tag. */
    private static Object readValue(XmlPullParser parser) throws Exception {
        String tag = parser.getName();
        switch (tag) {
            case "dict": {
                Map<String, Object> map = new HashMap<>();
                String key = null;
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("key")) {
                        key = parser.nextText();
                    } else {
                        // A value with no key before it is stored under null, and a second value
                        // after one key overwrites the first.
                        map.put(key, readValue(parser));
                    }
                }
                return map;
            }
            case "array": {
                List<Object> list = new ArrayList<>();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    list.add(readValue(parser));
                }
                return list;
            }
            case "true":
            case "false":
                // These are empty elements, so moving to the next tag lands on their end tag.
                parser.nextTag();
                return tag.equals("true");
            case "integer":
                return Long.parseLong(parser.nextText().trim());
            case "real":
                return Double.parseDouble(parser.nextText().trim());
            default:
                // string, date, data and unknown tags all come back as their text; an element with
                // child elements here makes nextText throw.
                return parser.nextText();
        }
    }
}
