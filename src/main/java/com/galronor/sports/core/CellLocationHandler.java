/*
 * Handler bound to the looper passed in, which acts on a CellLocationProvider's state when
 * messages arrive. A poll message fetches the location from the provider's telephony manager and
 * stores it, and it re-arms itself every 30 seconds while the provider has a cell listener. A
 * build message turns the stored location and signal strength into a BaseStationInfo, adds network
 * info and passes it to updateBaseStation. Every message is ignored while owner.enabled is false,
 * and any Throwable raised while handling one is caught and dropped.
 */
package com.galronor.sports.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.SignalStrength;

public final class CellLocationHandler extends Handler {
    public CellLocationProvider owner;
    /**
     * Zero-length array used only as the monitor for the synchronized block in the build case.
     */
    public byte[] lock = new byte[0];

    public CellLocationHandler(CellLocationProvider provider, Looper looper) {
        super(looper);

        owner = provider;
    }

    // Overload with an extra byte that is ignored
    public CellLocationHandler(CellLocationProvider provider, Looper looper, byte marker) {
        this(provider, looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!owner.enabled) {
            return;
        }
        try {
            // 1: poll the current cell location, 2: a new cell location is available
            switch (msg.what) {
                case 1:
                    // The next poll is queued before the fetch, so an exception in the fetch,
                    // which the outer catch swallows, does not stop the 30-second cycle; once the
                    // listener is null, polling stops after this run.
                    if (CellLocationProvider.getCellListener(owner) != null) {
                        sendEmptyMessageDelayed(1, 30000L);
                    }

                    final CellLocation location = CellLocationProvider.fetchCellLocation(owner.telephony.manager);
                    CellLocationProvider.updateCellLocation(owner, location);
                    break;
                case 2:
                    final CellLocation cellLocation = CellLocationProvider.getCellLocation(owner);
                    final SignalStrength signalStrength = CellLocationProvider.getSignalStrength(owner);
                    // With no stored location nothing is built; BaseStationInfo.create may also
                    // yield null, which is checked under the lock before anything reaches the
                    // provider.
                    if (cellLocation != null) {
                        final BaseStationInfo cell = BaseStationInfo.create(CellLocationProvider.getContext(owner), cellLocation,
                                signalStrength);
                        synchronized (lock) {
                            if (cell != null) {
                                cell.setNetworkInfo(CellLocationProvider.getNetworkInfo(
                                        owner.telephony.manager));
                                owner.updateBaseStation(cell);
                            }
                        }
                    }
                    break;
            }
        } catch (Throwable e) {
        }
    }
}
