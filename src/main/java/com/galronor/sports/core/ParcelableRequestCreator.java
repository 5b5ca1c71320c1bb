/*
 * Rebuilds ParcelableRequest objects from a Parcel through ParcelableRequest.o0, and allocates
 * ParcelableRequest arrays of the requested size, as Parcelable.Creator requires.
 */
package com.galronor.sports.core;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.ParcelableRequest;

/** Parcelable.Creator for ParcelableRequest. */
public final class ParcelableRequestCreator implements Parcelable.Creator {
    public ParcelableRequestCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return ParcelableRequest.o0(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableRequest[size];
    }
}
