package com.calbetra.p2p;

import com.calbetra.m3u8Proxy.IP2p;

/**
 * A ts segment's data inside the P2P loader.
 */
public interface ITsData extends IP2p.ITsData {
}
