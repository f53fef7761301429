/*
 * Binder interface with one call: the caller passes an identity string and gets back a string. On
 * the service side, a subclass of Stub implements the call, and onTransact unpacks each incoming
 * transaction into it. On the client side, asInterface gives a Proxy that packs the same call into
 * a transaction. Both sides must agree on DESCRIPTOR, the transaction code and the order in which
 * the parcel is written and read.
 */
package com.aliyun.ams.tyid.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The account service that other apps bind to with the action of this interface's name: it
 * answers the signed-in account as a JSON text. Written as the AIDL tool writes an interface.
 */
public interface ITYIDService extends IInterface {

    String peekServiceToken_Deprecated(String identity) throws RemoteException;

    abstract class Stub extends Binder implements ITYIDService {
        private static final String DESCRIPTOR = "com.aliyun.ams.tyid.service.ITYIDService";
        /**
         * Both Stub and Proxy use this code, so changing it on one side alone breaks the call.
         */
        static final int TRANSACTION_peekServiceToken_Deprecated = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process returns the local object
         * directly, so no parcels are used. Any other binder is wrapped in a Proxy.
         */
        public static ITYIDService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITYIDService) {
                return (ITYIDService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_peekServiceToken_Deprecated) {
                // Throws when the caller's interface token isn't this DESCRIPTOR, so a mismatched
                // client never reaches the implementation.
                data.enforceInterface(DESCRIPTOR);
                String result = peekServiceToken_Deprecated(data.readString());
                // The no-exception header goes before the result, because Proxy's readException
                // reads the header first and only then reads the string.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            // Answers a caller that asks which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITYIDService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String peekServiceToken_Deprecated(String identity) throws RemoteException {
                // Both parcels come from the pool and go back to it in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(identity);
                    // Flags 0 makes this a two-way call that blocks until the reply is written.
                    remote.transact(TRANSACTION_peekServiceToken_Deprecated, data, reply, 0);
                    // Rethrows on this side an exception that the service wrote into the reply.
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
