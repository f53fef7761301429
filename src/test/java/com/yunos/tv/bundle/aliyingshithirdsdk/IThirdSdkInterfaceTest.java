/*
 * Calls one AIDL stub twice, once directly and once through a plain Binder that forwards its
 * transactions. Both calls must reach invoke with the same flag and bundle value.
 */
package com.yunos.tv.bundle.aliyingshithirdsdk;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IThirdSdkInterfaceTest {

    @Test
    public void theServiceGetsTheCommandInItsProcessAndThroughItsBinder() throws RemoteException {
        final List<String> received = new ArrayList<String>();
        final IThirdSdkInterface.Stub service = new IThirdSdkInterface.Stub() {
            @Override
            public void invoke(String flag, Bundle args) {
                // Records each call as flag:value, where value is the bundle's entry under key
                // "3".
                received.add(flag + ":" + args.getString("3"));
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // A binder of another process: no local interface, its transactions reach the service.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        Bundle args = new Bundle();
        args.putString("3", "pid1");

        // The stub itself answers as a local interface, so this call goes straight to invoke.
        IThirdSdkInterface.Stub.asInterface(service).invoke("0", args);
        // This binder has no local interface, so asInterface yields a proxy that writes the call
        // into a Parcel; onTransact hands it to the stub, which reads it back and calls invoke.
        IThirdSdkInterface.Stub.asInterface(remote).invoke("0", args);

        assertEquals("[0:pid1, 0:pid1]", received.toString());
    }
}
