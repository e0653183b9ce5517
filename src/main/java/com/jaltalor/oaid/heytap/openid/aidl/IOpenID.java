package com.jaltalor.oaid.heytap.openid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the HeyTap OpenID service's Binder interface: one call, getId, transaction code 1.
 */
public interface IOpenID extends IInterface {

    String getId(String pkg, String sign, String type) throws RemoteException;

    abstract class Stub extends Binder implements IOpenID {
        private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";
        /**
         * Must equal the service's transaction code for getId, or the call reaches the wrong
         * method.
         */
        static final int TRANSACTION_getId = 1;

        /**
         * Turns the service's binder into an IOpenID (HeyTapIdProvider looks this up by the name "a").
         */
        public static IOpenID a(IBinder obj) {
            // A null binder yields null, not a proxy.
            if (obj == null) return null;
            // In the same process the service object is returned itself and no Binder transaction
            // happens.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IOpenID ? (IOpenID) iin : new Proxy(obj);
        }

        private static class Proxy implements IOpenID {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId(String pkg, String sign, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token must come first, and pkg, sign and type must follow in
                    // the order the service reads them.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(sign);
                    data.writeString(type);
                    remote.transact(TRANSACTION_getId, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply before the result is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Runs on every path, including when transact throws, so both parcels always
                    // go back to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
