/* Stand-in for the TV compliance SDK's domain lookup (a device vendor's SDK): it maps a domain
 * to the one this device's region must use, from the SDK's data store (the mapping the app
 * fetched); a domain without a mapping maps to itself (RetCode.Default). */
package com.yunos.alitvcompliance;

import com.yunos.alitvcompliance.types.a;

public class b {

    /** The domain to use for the given one. */
    public static a a(String domain) {
        return ComplianceDataStore.forKey(domain);
    }
}
