/*
 * Single on/off flag source, read by HttpRequestManager for debug behaviour.
 */
package com.yunos.tv.common.device;

public interface StatusChecker {
	boolean isEnabled();
}
