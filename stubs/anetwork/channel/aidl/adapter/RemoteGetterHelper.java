/* Stand-in for the network SDK's remote service binder: the network service runs in-process,
 * so there is nothing to wait for. */
package anetwork.channel.aidl.adapter;

import android.content.Context;

public class RemoteGetterHelper {

    public static void initRemoteGetterAndWait(Context context, boolean wait) {
    }
}
