package com.calbetra.m3u8Proxy;

import com.calbetra.p2p.IUploadCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The P2P loader as the m3u8 proxy sees it: it loads the ts segments of a video from peers, and
 * publishes the segments this device holds.
 */
public interface IP2p {

    /**
     * The data of one ts segment, from a peer or from this device.
     */
    interface ITsData {
    }

    /**
     * Receives the P2P events to report.
     */
    interface IMonitorCallback {
        void commit(HashMap<String, String> event);
    }

    /**
     * Gives the app's info (app type, version, user) that P2P requests carry.
     */
    interface IAppInfoCallback {
        HashMap<String, String> getAppInfo();
    }

    void setUploadCallback(IUploadCallback callback);

    void startLoad(String videoUrl, ArrayList<String> tsUrls, int videoStartTime, int startTsIndex, boolean startFlag, boolean live);

    void startLoad(String videoUrl, ArrayList<String> tsUrls, int videoStartTime, int startTsIndex, boolean startFlag, boolean live, boolean publishGivenKeys, boolean needLookup);

    void startLoad(String videoUrl, ArrayList<String> tsUrls, int videoStartTime, int startTsIndex, boolean startFlag, boolean live, boolean publishGivenKeys, boolean needLookup, HashMap<String, String> loadParams);

    void publish();

    void publish(List<HashMap<String, String>> files, HashMap<String, String> params);

    void unpublish();

    void updateLiveTsList(ArrayList<String> tsUrls, int startTsIndex);

    void updateCacheTsList(ArrayList<String> tsUrls);

    void seekTo(int tsIndex, int offset);

    void stopLoad();

    void broadcastFinishedTs(ArrayList<Integer> tsIndexes);

    ITsData getTsData(int tsIndex, String tsUrl);

    ITsData getTsData(int tsIndex, String tsUrl, int type);

    long getNextLookupTime();

    void startTest(String param);

    void stopRemoteCopy();
}
