/* Stand-in for the operator's customer-auth service callback (an AIDL interface of the
 * alitvcustauth service): the service tells the app the result of a program's authorization. The
 * service isn't on this device, so nothing calls it; Stub is the local binder an app hands it. */
package com.yunos.alitvcustauth.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAliPlayerCallback extends IInterface {

    void onResultProgram(String params) throws RemoteException;

    abstract class Stub extends Binder implements IAliPlayerCallback {
        private static final String DESCRIPTOR = "com.yunos.alitvcustauth.services.IAliPlayerCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
