package com.taobao.wireless.trade.mbuy.sdk.utils;

/**
 * The engine state's helper; the state only keeps one.
 */
public class EngineHelper {
}
