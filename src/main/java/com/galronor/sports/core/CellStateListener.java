/*
 * Phone state listener that feeds cell location, service state and signal strength updates into
 * its CellMonitor through that class's static accessors. Each callback stores a value and triggers
 * a notify or refresh only when it differs from what the monitor already holds. Null arguments are
 * ignored, and exceptions in the location and signal paths are swallowed.
 */
package com.galronor.sports.core;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

public final class CellStateListener extends PhoneStateListener {

    public CellMonitor owner;

    public CellStateListener(CellMonitor network) {
        super();
        owner = network;
    }

    @Override
    public final void onCellLocationChanged(CellLocation cellLocation) {
        super.onCellLocationChanged(cellLocation);
        if (cellLocation != null) {
            try {
                // A cell that isNewValidCell rejects is not stored, but the readiness check below
                // still runs, so a refresh can follow either way.
                if (CellMonitor.isNewValidCell(owner, cellLocation)) {
                    CellMonitor.setCellLocation(owner, cellLocation);
                    CellMonitor.notifyUpdate(owner);
                } else {
                    new StringBuilder("onCellLocationChanged: illegal cell or same cell ").append(cellLocation);
                }
                if (!CellMonitor.isStateReady(owner)) {
                    CellMonitor.refreshState(owner);
                }
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);

        if (serviceState != null) {
            ServiceState prev = CellMonitor.getServiceState(owner);
            // Only the state code is compared, so a new ServiceState with the same getState()
            // value is neither stored nor triggers a refresh.
            if (prev == null || prev.getState() != serviceState.getState()) {
                CellMonitor.setServiceState(owner, serviceState);
                CellMonitor.refreshState(owner);
            }
        }
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        if (signalStrength != null) {
            try {
                SignalStrength prev = CellMonitor.getSignalStrength(owner);
                int dataState = CellMonitor.getDataState(owner);
                // The first reading is always stored; later ones are stored only when
                // isSignalChanged reports a difference under the current data state.
                if (prev == null || CellMonitor.isSignalChanged(dataState, prev, signalStrength)) {
                    CellMonitor.setSignalStrength(owner, signalStrength);
                    CellMonitor.notifyUpdate(owner);
                }
            } catch (Throwable ignore) {
            }
        }
    }
}
