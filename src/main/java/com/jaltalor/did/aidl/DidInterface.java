/*
 * Declares a Binder contract with one call, getDid, that returns a string, in the usual AIDL Stub
 * and Proxy shape. Stub.asInterface gives a caller either the in-process Stub itself or a Proxy
 * around a remote binder. The Proxy writes the descriptor token, sends transaction code 1, and
 * reads back an exception header and then a string. On the serving side, Stub.onTransact checks
 * the token, calls the concrete getDid and writes those same two items in that order. Both sides
 * must use the identical descriptor and code.
 */
package com.jaltalor.did.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DidInterface extends IInterface {

    String getDid() throws RemoteException;

    abstract class Stub extends Binder implements DidInterface{
        /**
         * Must match the peer's descriptor exactly: enforceInterface rejects any incoming token
         * that differs, and queryLocalInterface finds the local Stub only under this string.
         */
        private static final String DESCRIPTOR = "com.asus.msa.SupplementaryDID.IDidAidlInterface";
        static final int TRANSACTION_getDid = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static DidInterface asInterface(IBinder obj) {
            if (obj == null) return null;

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin != null && (iin instanceof DidInterface) ?
                    ((DidInterface) iin) : new Proxy(obj);
        }

        public static DidInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // For this reserved code the stub replies with the descriptor alone, with no token
            // check and no exception header.
            if (code != 1598968902) {
                if (code != TRANSACTION_getDid) return super.onTransact(code, data, reply, flags);

                data.enforceInterface(descriptor);
                String result = getDid();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            } else {
                reply.writeString(descriptor);
                return true;
            }
        }

        private static class Proxy implements DidInterface {

            public static DidInterface sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if(!this.remote.transact(TRANSACTION_getDid, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDid();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
