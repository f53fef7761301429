/*
 * Boot job that initializes the compliance data store with the application, with no condition and
 * no error handling.
 */
package com.calbetra.boottask;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.alitvcompliance.ComplianceDataStore;
import com.yunos.tv.config.BusinessConfig;

public class ComplianceDomainInitJob extends BooterPublic.BootJob {
    @Override
    public void run() {
        ComplianceDataStore.init(BusinessConfig.getApplication());
    }
}
