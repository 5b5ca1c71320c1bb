package com.galronor.sports.core;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.ParcelableRequest;

/**
 * Parcelable.Creator for ParcelableRequest; the untyped overrides delegate to the typed helpers
 * below.
 */
public final class ParcelableRequestCreator implements Parcelable.Creator {
    public ParcelableRequestCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseRequest(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newRequestArray(size);
    }

    public ParcelableRequest parseRequest(Parcel parcel) {
        return ParcelableRequest.o0(parcel);
    }

    /**
     * Array slots start null.
     */
    public ParcelableRequest[] newRequestArray(int size) {
        return new ParcelableRequest[size];
    }
}
