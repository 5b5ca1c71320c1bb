/*
 * Builder for a TxLocation: a non-null name makes a fresh instance from that name, otherwise
 * builder is copied, and then provider, which defaults to the network provider, and location are
 * applied. If construction from the name throws, TxLocation.UNKNOWN is returned with neither
 * provider nor location applied.
 */
package com.galronor.sports.core;

import android.location.Location;
import android.location.LocationManager;

public final class LocationRequestBuilder {
    public String provider = LocationManager.NETWORK_PROVIDER;
    public Location location;
    public TxLocation builder;
    public String name = null;

    public final TxLocation build() {
        final TxLocation request;

        if (name != null) {
            try {
                request = new TxLocation(name, (byte) 0);
            } catch (Throwable t) {
                new StringBuilder("build: ").append(t);
                return TxLocation.UNKNOWN;
            }
        } else {
            request = TxLocation.copy(builder);
        }

        TxLocation.withProvider(request, provider);
        TxLocation.withLocation(request, location);

        return request;
    }

    public final LocationRequestBuilder setLocation(final Location paramLocation) {
        // Keeps a copy, so later changes to the caller's Location object do not alter the request
        // built from it.
        location = new Location(paramLocation);
        return this;
    }
}
