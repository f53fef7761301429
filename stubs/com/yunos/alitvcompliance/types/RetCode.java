/* Stand-in for the TV compliance SDK's lookup result codes: Success (a mapped value) or Default
 * (the value given, no mapping). */
package com.yunos.alitvcompliance.types;

public enum RetCode {
    Success,
    Default
}
