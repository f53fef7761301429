/* Stand-in for the TV compliance SDK's domain lookup (a device vendor's SDK): it maps a domain
 * to the one this device's region must use. No vendor mapping is had here, so every domain maps
 * to itself (RetCode.Default). */
package com.yunos.alitvcompliance;

import com.yunos.alitvcompliance.types.RetCode;
import com.yunos.alitvcompliance.types.a;

public class b {

    /** The domain to use for the given one. */
    public static a a(String domain) {
        return new a(RetCode.Default, domain);
    }
}
