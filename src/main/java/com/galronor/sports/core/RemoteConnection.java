package com.galronor.sports.core;

import android.os.IInterface;

/** A network connection served over Binder. */
public interface RemoteConnection extends IInterface {
}
