/* Stand-in for the Haier member service's AIDL interface: getMemberId() of the device's signed-in
 * member. Only a service in this process answers; there is no Haier service here. */
package com.haier.tv.hm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGetHaierMemberIdAidlInterface extends IInterface {

    String getMemberId() throws RemoteException;

    abstract class Stub extends Binder implements IGetHaierMemberIdAidlInterface {

        private static final String DESCRIPTOR = "com.haier.tv.hm.IGetHaierMemberIdAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The interface of a binder of this process, else null. */
        public static IGetHaierMemberIdAidlInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGetHaierMemberIdAidlInterface ? (IGetHaierMemberIdAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
