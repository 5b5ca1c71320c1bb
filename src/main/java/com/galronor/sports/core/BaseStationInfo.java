/*
 * Builds a base-station record from a cell location and signal strength, mapping GSM and CDMA ids
 * onto the same two fields. create() leaves the operator string unset; the caller adds it with
 * setNetworkInfo().
 */
package com.galronor.sports.core;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/** A base station: area code, cell id, signal level and the network operator. */
public class BaseStationInfo {
    public int lac;
    public int cid;
    public int signalLevel;
    public String networkInfo;

    /** Null for an unknown kind of cell or an invalid one. */
    public static BaseStationInfo create(Context context, CellLocation location, SignalStrength signalStrength) {
        BaseStationInfo info = new BaseStationInfo();
        if (location instanceof GsmCellLocation) {
            info.lac = ((GsmCellLocation) location).getLac();
            info.cid = ((GsmCellLocation) location).getCid();
        } else if (location instanceof CdmaCellLocation) {
            // For CDMA the network id fills lac and the base station id fills cid.
            info.lac = ((CdmaCellLocation) location).getNetworkId();
            info.cid = ((CdmaCellLocation) location).getBaseStationId();
        } else {
            return null;
        }
        // An id the cell location does not know comes back as -1, and this check turns it into
        // null.
        if (info.lac < 0 || info.cid < 0) {
            return null;
        }
        // getLevel() gives 0 to 4; with no signal reading the level falls back to 0, the same as
        // no signal.
        info.signalLevel = signalStrength != null ? signalStrength.getLevel() : 0;
        return info;
    }

    public void setNetworkInfo(String networkInfo) {
        this.networkInfo = networkInfo;
    }
}
