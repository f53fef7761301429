package com.yunos.tv.ut;

/**
 * A page whose analytics carry where it was reached from.
 */
public interface TrackablePage {
    TBSInfo getTBSInfo();
}
