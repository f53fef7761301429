package com.calbetra.p2p;

import android.app.Application;
import android.util.Log;

/**
 * Sets up the P2P process: its Application, the service stub it offers, and the location info
 * (a JSON object of isp, area, region, city and ip ids) the host app hands it.
 */
public class AppBootstrap {

    private static AppBootstrap instance;

    private final Application application;
    private final String processTag;
    private P2pServiceStub stub;
    private String locationInfo;

    private AppBootstrap(Application application, String processTag) {
        this.application = application;
        this.processTag = processTag;
    }

    public static synchronized void init(Application application, String processTag) {
        if (instance == null) {
            instance = new AppBootstrap(application, processTag);
            Util.initContext(application);
            Log.d(Util.TAG, "AppBootstrap init in " + processTag);
        }
    }

    /**
     * The instance made by init.
     */
    public static synchronized AppBootstrap getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public synchronized void registerStub(P2pServiceStub serviceStub) {
        stub = serviceStub;
    }

    public synchronized P2pServiceStub getStub() {
        return stub;
    }

    public synchronized void setLocationInfo(String json) {
        locationInfo = json;
    }

    public synchronized String getLocationInfo() {
        return locationInfo;
    }
}
