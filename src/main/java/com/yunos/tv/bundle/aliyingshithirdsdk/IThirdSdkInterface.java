/*
 * Defines a one-method binder interface, invoke(flag, args), with the usual AIDL-style plumbing.
 * Stub is the service side: it receives the transaction, checks the descriptor and calls its own
 * invoke. asInterface gives a caller the Stub itself when it lives in the same process, or else a
 * Proxy that writes the call into a Parcel and waits for the reply.
 */
package com.yunos.tv.bundle.aliyingshithirdsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The third-party SDK service's binder interface: one command (a flag) with its arguments.
 */
public interface IThirdSdkInterface extends IInterface {

    void invoke(String flag, Bundle args) throws RemoteException;

    abstract class Stub extends Binder implements IThirdSdkInterface {
        /**
         * Must be the same string on both sides; enforceInterface rejects a call whose interface
         * token differs.
         */
        private static final String DESCRIPTOR = "com.yunos.tv.bundle.aliyingshithirdsdk.IThirdSdkInterface";
        static final int TRANSACTION_invoke = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_invoke) {
                data.enforceInterface(DESCRIPTOR);
                // Reads in the order that Proxy.invoke writes: the flag string, then the bundle.
                invoke(data.readString(), data.readBundle());
                reply.writeNoException();
                return true;
            }
            // Other codes, such as the framework's interface query, go to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static IThirdSdkInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the call goes straight to the Stub with no Parcel; a null binder
            // gives null.
            return local instanceof IThirdSdkInterface ? (IThirdSdkInterface) local : new Proxy(binder);
        }

        private static class Proxy implements IThirdSdkInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void invoke(String flag, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(flag);
                    data.writeBundle(args);
                    // Flag 0 makes this a blocking call that waits for the service's reply;
                    // readException then rethrows an exception that the service reported.
                    remote.transact(TRANSACTION_invoke, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
