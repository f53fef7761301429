/*
 * A service that exposes the P2pManager2 singleton through a static P2pServiceStub, whose methods
 * each forward one call unchanged. It registers the stub with AppBootstrap in both onCreate and
 * onStartCommand. onBind returns null, so clients reach the stub through that registration, not
 * through binding.
 */
package com.calbetra.p2p;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

public class RemoteP2pService extends Service {
    /**
     * Static, so every instance of the service and every registration use the same stub object.
     */
    private static P2pServiceStub serviceStub = new P2pServiceStub() {
        @Override
        public IP2p getP2p() {
            return P2pManager2.getInstance().getP2p();
        }

        @Override
        public int startP2p(Context context, String vid) {
            return P2pManager2.getInstance().startP2p(context, vid);
        }

        @Override
        public void setMonitorCallback(IP2p.IMonitorCallback callback) {
            P2pManager2.getInstance().setMonitorCallback(callback);
        }

        @Override
        public void setConfig(HashMap<String, String> config) {
            P2pManager2.getInstance().setConfig(config);
        }

        @Override
        public String getInfo(String key) {
            return P2pManager2.getInstance().getInfo(key);
        }

        @Override
        public void setInfo(String key, String value) {
            P2pManager2.getInstance().setInfo(key, value);
        }

        @Override
        public void setAppInfoCallback(IP2p.IAppInfoCallback callback) {
            P2pManager2.getInstance().setAppInfoCallback(callback);
        }
    };

    @Override
    public void onCreate() {
        Log.d("RemoteP2pService", "onCreate");
        super.onCreate();
        AppBootstrap.getInstance().registerStub(serviceStub);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stub is registered again on each start command as well as in onCreate.
        AppBootstrap.getInstance().registerStub(serviceStub);
        Log.d("RemoteP2pService", "onStartCommand");
        // Android does not restart the service on its own after its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
