/*
 * Application startup hook that stores itself in the shared application holder, then installs the
 * single LiveProxyImpl instance as the live room proxy.
 */
package com.youku.ott.live;

import android.app.Application;

import com.youku.live.sdk.util.AppContextHolder;
import com.yunos.tv.common.log.Logger2;

@Deprecated
public class BundleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setApplication(this);
        Logger2.debug("OttLiveSdk_Application","BundleApplication onCreate setLiveRoomProxy");
        LiveProxyHolder.setLiveRoomProxy(LiveProxyImpl.getInstance());
    }
}
