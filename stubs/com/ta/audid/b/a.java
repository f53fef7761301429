/* Stand-in for the utdid SDK's device id holder: b() the utdid of the app. */
package com.ta.audid.b;

import com.ut.device.UTDevice;

public class a {

    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    /** The utdid. */
    public String b() {
        return UTDevice.getUtdid(null);
    }
}
