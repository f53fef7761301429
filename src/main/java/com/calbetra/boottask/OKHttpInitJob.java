/*
 * Sets the HTTP request manager's default client and a status checker tied to
 * BusinessConfig.debugEnabled, then triggers a FeiBen data refresh. The okHttpInitialized flag is
 * set before any of these steps.
 */
package com.calbetra.boottask;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.tv.common.device.StatusChecker;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.core.AppInitFlags;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.manager.HttpClientFactory;

public class OKHttpInitJob extends BooterPublic.BootTask {

    @Override
    public void run() {
        AppInitFlags.okHttpInitialized = true;
        HttpRequestManager.setDefaultClient(HttpClientFactory.createHttpClient());
        HttpRequestManager.setStatusChecker(new HttpFlagProvider());
        FeiBenDataManager.getInstance().refreshData();
    }

    private static class HttpFlagProvider implements StatusChecker {

        /**
         * debugEnabled is read on each call, so a later change to the flag is seen.
         */
        @Override
        public boolean isEnabled() {
            return BusinessConfig.debugEnabled;
        }

    }
}
