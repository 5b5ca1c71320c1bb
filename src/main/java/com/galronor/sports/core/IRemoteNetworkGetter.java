/*
 * Binder interface that returns a remote connection for an integer index, with Stub as the
 * dispatcher on the service side. onTransact answers the interface query with the descriptor
 * string. For code 1 it checks the descriptor, reads the index, calls get and writes back the
 * result's binder or null. Other codes go to Binder, and a subclass supplies get.
 */
package com.galronor.sports.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteNetworkGetter extends IInterface {
    RemoteConnection get(int index);

    public abstract static class Stub extends Binder implements IRemoteNetworkGetter {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, "anetwork.channel.aidl.IRemoteNetworkGetter");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("anetwork.channel.aidl.IRemoteNetworkGetter");
                    return true;
                case 1:
                    data.enforceInterface("anetwork.channel.aidl.IRemoteNetworkGetter");
                    RemoteConnection _result = this.get(data.readInt());
                    // The no-exception header must precede the result so the calling proxy can
                    // read the reply in order.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }

}
