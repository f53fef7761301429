package com.calbetra.p2p;

/**
 * Gives the data of a cached ts segment that a peer asks this device for.
 */
public interface IUploadCallback {

    ITsData getTsData(int tsIndex, String tsUrl, String deviceId, int type);
}
