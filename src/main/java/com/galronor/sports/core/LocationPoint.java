/*
 * A plain mutable holder; the JSON constructor requires latitude and longitude, throwing
 * JSONException when either is missing or not a number.
 */
package com.galronor.sports.core;

import org.json.JSONException;
import org.json.JSONObject;

/** A position: latitude, longitude, altitude and accuracy. */
public class LocationPoint {
    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;

    public LocationPoint() {
    }

    public LocationPoint(JSONObject json) throws JSONException {
        latitude = json.getDouble("latitude");
        longitude = json.getDouble("longitude");
        altitude = json.optDouble("altitude", 0d);
        // A missing altitude or accuracy becomes 0; accuracy is narrowed to float.
        accuracy = (float) json.optDouble("accuracy", 0d);
    }
}
