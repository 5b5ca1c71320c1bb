/*
 * Gathers the telephony state used to build a BaseStationInfo: the manager, the latest cell
 * location and signal, and the resulting base station. Most access goes through static helpers
 * that take the provider as an argument. Only updateBaseStation() is synchronized.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/** Tracks the serving cell: the handler polls it and hands the built base station back here. */
public class CellLocationProvider {
    public boolean enabled;
    public final Telephony telephony = new Telephony();
    public PhoneStateListener cellListener;
    public CellLocation cellLocation;
    public SignalStrength signalStrength;
    public BaseStationInfo baseStation;
    private final Context context;

    public CellLocationProvider(Context context) {
        this.context = context;
        // getSystemService returns null on a device without telephony, so telephony.manager may be
        // null.
        telephony.manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static class Telephony {
        public TelephonyManager manager;
    }

    public static Object getCellListener(CellLocationProvider p) {
        return p.cellListener;
    }

    /** Null without permission or telephony. */
    public static CellLocation fetchCellLocation(TelephonyManager manager) {
        try {
            // Catching every exception covers the SecurityException thrown without location
            // permission, and a null manager ends the same way.
            return manager.getCellLocation();
        } catch (Exception e) {
            return null;
        }
    }

    public static void updateCellLocation(CellLocationProvider p, CellLocation location) {
        // A null location leaves the last known cell in place.
        if (location != null) {
            p.cellLocation = location;
        }
    }

    public static CellLocation getCellLocation(CellLocationProvider p) {
        return p.cellLocation;
    }

    public static SignalStrength getSignalStrength(CellLocationProvider p) {
        return p.signalStrength;
    }

    public static Context getContext(CellLocationProvider p) {
        return p.context;
    }

    /** The network operator code (MCC+MNC). */
    public static String getNetworkInfo(TelephonyManager manager) {
        // For example, MCC 310 and MNC 260 give "310260"; with no manager an empty string is
        // returned.
        return manager == null ? "" : manager.getNetworkOperator();
    }

    /**
     * Synchronized on the provider, but the helpers above read the other fields without this lock.
     */
    public synchronized void updateBaseStation(BaseStationInfo info) {
        baseStation = info;
    }
}
