/*
 * Retries the provisioning check after foreground network changes until provisioning succeeds or
 * the try limit is used up, then unregisters itself through MediaDrmWrapper.provisionListener.
 */
package com.yunos.tv.player.media;

import android.content.Context;
import android.os.Handler;

import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;

/**
 * 网络变化时重试检查provision，直到成功或达到最大次数
 */
final class ProvisionCheckListener implements NetworkMonitor.NetworkChangeListener {
    /**
     * Counts checks across all network changes for this listener's lifetime, so the limit is
     * shared and not per change.
     */
    int tryCount;
    int delayTime;
    int stepTime;
    int maxCount;
    final Context context;
    Handler checkHandler;

    /**
     * Defaults: the first check runs 10000 ms after a change, then one every 20000 ms, with at
     * most 10 checks. With these values, an uninterrupted series runs its last check 190 s after
     * the change.
     */
    ProvisionCheckListener(  Context context) {
        this.context = context;
        tryCount = 0;
        delayTime = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_widevine_check_provision_delay_time", 10 * 1000);
        stepTime = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_widevine_check_provision_step_time", 20 * 1000);
        maxCount = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_widevine_check_provision_count", 10 );
    }

    /**
     * Background changes are ignored. Each foreground change cancels the pending series and starts
     * a new one on a Handler bound to the calling thread's looper.
     */
    @Override
    public void onNetworkChanged(boolean foreground, boolean isConnected) {
        if (foreground == false) {
            return;
        }
        if (checkHandler != null) {
            checkHandler.removeCallbacksAndMessages(null);
        }
        final Handler handler = new Handler();
        checkHandler = handler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the device is provisioned or the tries are used up, the series stops and
                // the listener is removed and cleared in MediaDrmWrapper, so later network changes
                // no longer reach it.
                if (!ProvisionAuthenticator.isProvisioned() && tryCount < maxCount) {
                    ProvisionAuthenticator provAuth = new ProvisionAuthenticator(context);
                    provAuth.checkProvision2();
                    tryCount = tryCount + 1;
                    SLog.d("MediaDrmWrapper", "onNetworkChanged checkProvision tryCount : " + tryCount + " max : " + maxCount);
                    handler.postDelayed(this, stepTime);
                } else {
                    handler.removeCallbacksAndMessages(null);
                    NetworkMonitor.getInstance().removeListener(MediaDrmWrapper.provisionListener);
                    MediaDrmWrapper.provisionListener = null;
                    SLog.d("MediaDrmWrapper", "onNetworkChanged checkProvision end");
                }
            }

        }, delayTime);
    }


}
