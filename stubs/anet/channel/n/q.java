/* Stand-in for the network SDK's device id helper: the utdid. */
package anet.channel.n;

import android.content.Context;

import com.ut.device.UTDevice;

public class q {

    public static String a(Context context) {
        return UTDevice.getUtdid(context);
    }
}
