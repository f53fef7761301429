/*
 * Application whose onCreate runs the shared startup in AppBootstrap.init, passing itself and a
 * label.
 */
package com.calbetra.p2p;

import android.app.Application;
import android.util.Log;

public class RemoteP2pApplication extends Application {
    @Override
    public void onCreate() {
        Log.d("RemoteP2pApplication", "onCreate");
        super.onCreate();
        
        AppBootstrap.init(this, "RemoteP2pApplication");
    }
}
