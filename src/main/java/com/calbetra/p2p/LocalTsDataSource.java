package com.calbetra.p2p;

/**
 * The ts data this device serves from its own cache (type 1 requests).
 */
public class LocalTsDataSource implements ITsData {
}
