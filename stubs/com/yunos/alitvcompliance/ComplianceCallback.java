/* Stand-in for the TV compliance SDK's callback: told when a compliance data load ends (1 done,
 * 0 failed or unchanged). */
package com.yunos.alitvcompliance;

public interface ComplianceCallback {
    void onComplete(int result);
}
