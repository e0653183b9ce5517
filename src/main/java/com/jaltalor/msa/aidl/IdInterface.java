/*
 * Declares a three-call Binder contract, isSupported, getId and shutdown, with the same Stub and
 * Proxy split as the did interface. asInterface returns the in-process Stub when
 * queryLocalInterface finds one under the descriptor, and otherwise a Proxy around the remote
 * binder. Each Proxy call writes the descriptor token into a fresh Parcel and sends its fixed
 * transaction code. It then reads the reply in the exact order onTransact writes it: the exception
 * header first, then the result if there is one. Codes 1, 2 and 3 map to getId, isSupported and
 * shutdown, and the peer must number them the same way.
 */
package com.jaltalor.msa.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdInterface extends IInterface {

    boolean isSupported() throws RemoteException;

    String getId() throws RemoteException;

    void shutdown() throws RemoteException;

    abstract class Stub extends Binder implements IdInterface {
        private static final String DESCRIPTOR = "com.bun.lib.MsaIdInterface";
        static final int TRANSACTION_getId = 1;
        static final int TRANSACTION_isSupported = 2;
        static final int TRANSACTION_shutdown = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IdInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (obj == null) return null;

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin != null && (iin instanceof IdInterface) ?
                    (IdInterface) iin : new Proxy(obj);
        }

        public static IdInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // The reserved code is answered with just the descriptor string, skipping
            // enforceInterface and writeNoException.
            if (code != 1598968902) {
                if (code != TRANSACTION_getId) {
                    if (code != TRANSACTION_isSupported) {
                        if (code != TRANSACTION_shutdown) {
                            return super.onTransact(code, data, reply, flags);
                        } else {
                            data.enforceInterface(descriptor);
                            shutdown();
                            // shutdown has no result, so the reply carries only the exception
                            // header that the Proxy's readException consumes.
                            reply.writeNoException();
                            return true;
                        }
                    } else {
                        data.enforceInterface(descriptor);
                        boolean result = isSupported();
                        reply.writeNoException();
                        // The boolean crosses as an int, 1 for true and 0 for false; the Proxy's
                        // isSupported treats any non-zero value as true.
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    }
                } else {
                    data.enforceInterface(descriptor);
                    String result = getId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            } else {
                reply.writeString(descriptor);
                return true;
            }
        }

        private static class Proxy implements IdInterface {

            public static IdInterface sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // If transact returns false because the remote side did not handle this code,
                    // and sDefaultImpl holds an implementation, that implementation serves the
                    // call locally; otherwise the reply is parsed as usual.
                    if(!this.remote.transact(TRANSACTION_getId, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getId();
                    }
                    // readException rethrows an exception that the server recorded in place of the
                    // no-exception header, so it must run before readString.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled on every exit path, including a throwing transact
                    // or readException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_isSupported, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSupported();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void shutdown() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_shutdown, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().shutdown();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
