/*
 * Reports click events for the question and market entries, each tagged with the current device
 * count and the caller's spm and TBS info.
 */
package com.youku.tv.iot.tracker;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.ut.TBSInfo;
import com.youku.raptor.foundation.ut.UTReporter;
import com.youku.tv.iot.manager.IoTDeviceManager;
import com.yunos.tv.util.MapUtils;

import java.util.concurrent.ConcurrentHashMap;

public class IoTUTUtil {

	public static String CLICK_QUESTION = "click_question";
	public static String CLICK_MARKET = "click_market";

	public static void trackQuestionClick(String spmAB, TBSInfo tbsInfo) {
		try {
			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
			// Any exception while building or sending the event is caught and logged, not thrown
			// to the click handler.
			MapUtils.putValue(map, "device_count", IoTDeviceManager.getInstance().getDeviceCount());

			UTReporter.getInstance().reportClickEvent(CLICK_QUESTION, map, spmAB, tbsInfo);
		} catch (Exception e) {
			Logger2.debug("IoTUTUtil", "onIoTQuestionClicked", e);
		}

	}
	
	public static void trackMarketClick(String spmAB, TBSInfo tbsInfo) {
		try {
			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
			MapUtils.putValue(map, "device_count", IoTDeviceManager.getInstance().getDeviceCount());

			UTReporter.getInstance().reportClickEvent(CLICK_MARKET, map, spmAB, tbsInfo);
		} catch (Exception e) {
			Logger2.debug("IoTUTUtil", "onIoTMarketClicked", e);
		}
	}
}
