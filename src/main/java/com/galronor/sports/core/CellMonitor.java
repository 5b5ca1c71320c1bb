/*
 * Keeps the last cell, service state, signal and data state in public fields, reached through
 * static helpers that take the monitor. isNewValidCell() and isSignalChanged() decide whether a
 * report is worth acting on. refreshState() derives stateReady from the service state.
 * notifyUpdate() runs the onUpdate callback on the calling thread.
 */
package com.galronor.sports.core;

import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/** The phone's cell, service state and signal, as CellStateListener reports them; a listener hears of updates. */
public class CellMonitor {
    public CellLocation cellLocation;
    public ServiceState serviceState;
    public SignalStrength signalStrength;
    public int dataState;
    public boolean stateReady;
    public Runnable onUpdate;

    /** A cell with valid ids that differs from the stored one. */
    public static boolean isNewValidCell(CellMonitor m, CellLocation location) {
        boolean valid;
        if (location instanceof GsmCellLocation) {
            // A GSM cell needs both ids non-negative; a CDMA cell needs only a base station id,
            // since its network id is not checked.
            valid = ((GsmCellLocation) location).getCid() >= 0 && ((GsmCellLocation) location).getLac() >= 0;
        } else if (location instanceof CdmaCellLocation) {
            valid = ((CdmaCellLocation) location).getBaseStationId() >= 0;
        } else {
            valid = false;
        }
        // With no stored cell yet, equals(null) is false, so the first valid cell counts as new; a
        // report equal to the stored cell returns false.
        return valid && !location.equals(m.cellLocation);
    }

    public static void setCellLocation(CellMonitor m, CellLocation location) {
        m.cellLocation = location;
    }

    public static void notifyUpdate(CellMonitor m) {
        // With no callback set, the update is dropped.
        if (m.onUpdate != null) {
            m.onUpdate.run();
        }
    }

    public static boolean isStateReady(CellMonitor m) {
        return m.stateReady;
    }

    /** Ready once the phone is in service. */
    public static void refreshState(CellMonitor m) {
        // A null service state, or any state other than in service (out of service, emergency
        // only, power off), leaves stateReady false.
        m.stateReady = m.serviceState != null && m.serviceState.getState() == ServiceState.STATE_IN_SERVICE;
    }

    public static ServiceState getServiceState(CellMonitor m) {
        return m.serviceState;
    }

    public static void setServiceState(CellMonitor m, ServiceState state) {
        m.serviceState = state;
    }

    public static SignalStrength getSignalStrength(CellMonitor m) {
        return m.signalStrength;
    }

    public static int getDataState(CellMonitor m) {
        return m.dataState;
    }

    /** A change of signal level counts; the data state does not change the rule. */
    public static boolean isSignalChanged(int dataState, SignalStrength prev, SignalStrength current) {
        // Only a change in the 0–4 level counts: a report with different raw values at the same
        // level returns false.
        return prev.getLevel() != current.getLevel();
    }

    public static void setSignalStrength(CellMonitor m, SignalStrength signalStrength) {
        m.signalStrength = signalStrength;
    }
}
