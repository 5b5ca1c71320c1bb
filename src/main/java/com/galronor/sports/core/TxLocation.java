/*
 * Location result for TencentLiteLocation, built from a JSON string or a level code or copied from
 * another result, with getters that fall back to 0 when no point is set. Static helpers rewrite
 * the accuracy from a scene number in the bearing string and attach a platform Location or
 * provider name, and applyLocation overwrites the point with a platform fix.
 */
package com.galronor.sports.core;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.map.geoloclite.tsa.TencentLiteLocation;

import org.json.JSONException;
import org.json.JSONObject;

public final class TxLocation implements TencentLiteLocation {

    /**
     * Level -1 and no point, so its coordinate and accuracy getters return 0; it is one shared
     * instance whose fields stay mutable.
     */
    public static final TxLocation UNKNOWN = new TxLocation(-1);

    public LocationPoint payload;
    public int level;
    public long timeMs;
    public final long bootElapsed;
    public Location platformLocation;
    public String provider;
    public String bearing;
    public String indoorBid;
    public final Bundle extras;

    public TxLocation(int level) {
        provider = "network";
        indoorBid = "";
        extras = new Bundle();

        this.level = level;
        bootElapsed = SystemClock.elapsedRealtime();
        timeMs = System.currentTimeMillis();
    }

    /**
     * getJSONObject throws JSONException when the JSON has no location object. bearing becomes an
     * empty string when absent, not null, and timeMs keeps the current time when no timestamp is
     * given.
     */
    public TxLocation(String raw) throws JSONException {
        this(0);

        JSONObject dict = new JSONObject(raw);
        payload = new LocationPoint(dict.getJSONObject("location"));
        bearing = dict.optString("bearing");
        timeMs = dict.optLong("timestamp", System.currentTimeMillis());

        // A missing indoorinfo makes optJSONObject return null and the chained call throw, which
        // leaves indoorBid empty.
        try {
            indoorBid = dict.optJSONObject("indoorinfo").optString("bid", "");
        } catch (Throwable ignore) {
            indoorBid = "";
        }
    }

    public TxLocation(String raw, byte flag) throws JSONException {
        this(raw);
    }

    /**
     * Copies the point coordinates, level, bearing, indoor bid and extras into a new object, while
     * provider, time, elapsed time and platform location come from the fresh construction, so the
     * provider is network. A null source gives an empty point at level -1.
     */
    public static TxLocation copy(TxLocation src) {
        TxLocation dst = new TxLocation(-1);
        if (src == null) {
            dst.payload = new LocationPoint();
        } else {
            LocationPoint from = src.payload;
            LocationPoint to = new LocationPoint();
            if (from != null) {
                to.latitude = from.latitude;
                to.longitude = from.longitude;
                to.altitude = from.altitude;
                to.accuracy = from.accuracy;
            }
            dst.payload = to;
            dst.level = src.level;

            dst.bearing = src.bearing;
            dst.indoorBid = src.indoorBid;
            if (src.extras.size() > 0) {
                dst.extras.putAll(src.extras);
            }
        }
        return dst;
    }

    public static TxLocation adjustAccuracy(TxLocation location) {
        try {
            // A null location, bearing or point returns the input untouched; otherwise the object
            // is changed in place and returned.
            if (location == null || location.bearing == null || location.payload == null) {
                return location;
            }

            // The scene is the second comma-separated field of bearing. With a single field it
            // stays 0, and a non-numeric field throws into the catch, which leaves accuracy
            // unchanged.
            int scene = 0;
            if (location.bearing != null) {
                if (location.bearing.split(",").length > 1) {
                    scene = Integer.parseInt(location.bearing.split(",")[1]);
                }
            }

            LocationPoint payload = location.payload;
            double acc = payload.accuracy;

            if (scene >= 6) {
                acc = 40;
            } else if (scene == 5) {
                acc = 60;
            } else if (scene == 4) {
                acc = 70;
            } else if (scene == 3) {
                acc = 90;
            } else if (scene == 2) {
                acc = 110;
            } else {
                // Scene 0, which includes an empty bearing from JSON, keeps 45 percent rounded
                // down to tens, so 85 gives 30. Other scenes such as 1 or negatives round up to
                // tens at or below 100, so 45 gives 50. They keep 85 percent between 100 and 800,
                // so 300 gives 250, and 80 percent above that, so 1000 gives 800.
                if (scene == 0)
                    acc = (int) (acc * 0.45 / 10) * 10;
                else if (acc <= 100)
                    acc = (int) (1 + (acc - 1) / 10) * 10;
                else if (acc > 100 && acc <= 800)
                    acc = (int) (acc * 0.85 / 10) * 10;
                else acc = (int) (acc * 0.8 / 10) * 10;
            }

            payload.accuracy = (float) acc;
        } catch (Throwable t) {

        }
        return location;

    }

    public static TxLocation withLocation(TxLocation target, Location location) {
        target.platformLocation = location;
        return target;
    }

    public static TxLocation withProvider(TxLocation target, String provider) {
        target.provider = provider;
        return target;
    }

    @Override
    public final float getAccuracy() {
        return payload != null ? payload.accuracy : 0f;
    }

    @Override
    public final double getAltitude() {
        return payload != null ? payload.altitude : 0d;
    }

    @Override
    public final long getElapsedRealtime() {
        return bootElapsed;
    }

    @Override
    public final Bundle getExtra() {
        return extras;
    }

    @Override
    public final double getLatitude() {
        return payload != null ? payload.latitude : 0d;
    }

    @Override
    public final double getLongitude() {
        return payload != null ? payload.longitude : 0d;
    }

    @Override
    public final String getProvider() {
        return provider;
    }

    @Override
    public final float getSpeed() {
        return platformLocation != null ? platformLocation.getSpeed() : 0f;
    }

    @Override
    public final long getTime() {
        return timeMs;
    }

    /**
     * True only when the JSON carried a non-empty bid, since int-built instances start with an
     * empty bid.
     */
    public final boolean hasIndoorInfo() {
        return indoorBid.length() > 0;
    }

    /**
     * Does nothing without a fix or without a point, so it cannot fill UNKNOWN or any other
     * int-built instance. Coordinates are rounded to six decimals, so 39.1234567 becomes
     * 39.123457.
     */
    public final void applyLocation(Location location) {
        if (location == null) {
            return;
        }

        if (payload == null) {
            return;
        }

        double lbsLatitude = location.getLatitude();
        double lbsLongitude = location.getLongitude();
        double lat = ((double) Math.round(lbsLatitude * 1000000)) / 1000000;
        double lng = ((double) Math.round(lbsLongitude * 1000000)) / 1000000;
        payload.latitude = lat;
        payload.longitude = lng;
        payload.altitude = location.getAltitude();
        payload.accuracy = location.getAccuracy();
    }

    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder();
        s.append("TxLocation{")
                .append("level=").append(level)
                .append(",provider=").append(getProvider())
                .append(",latitude=").append(getLatitude())
                .append(",longitude=").append(getLongitude())
                .append(",altitude=").append(getAltitude())
                .append(",accuracy=").append(getAccuracy())
                .append(",time=").append(getTime())
                .append(",")
                .append("}");

        return s.toString();
    }
}
