/*
 * Measures how long named stages take and writes the results to the log. startCountTime records a
 * start time per tag, endCountTime either logs the elapsed time at once or parks it, and
 * printAllCountTime flushes both in-progress and parked tags.
 */
package com.yunos.tv.weex.util;

import com.yunos.tv.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情页调试：统计各阶段耗时.
 */
public class DetailDebugUtils {

	private static final String TAG = "WXPage";

	/**
	 * Maps a tag to its start time in milliseconds; starting the same tag again overwrites the
	 * earlier start.
	 */
	private Map<String, Long> countingMap;
	private Map<String, Long> finishMap;

	public static final DetailDebugUtils getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private DetailDebugUtils() {
		this.init();
	}

	private void init() {
		countingMap = new HashMap<String, Long>();
		finishMap = new HashMap<String, Long>();
	}

	public void startCountTime(String tag) {
		countingMap.put(tag, System.currentTimeMillis());
	}

	public void endCountTime(String tag) {
		endCountTime(tag, true);
	}

	/**
	 * True logs right away, while false stores the elapsed time in finishMap for
	 * printAllCountTime. A tag with no start is ignored; a start at 1000 and an end at 1250 give a
	 * cost of 250.
	 */
	public void endCountTime(String tag, boolean savedToMap) {
		if (savedToMap) {
			if (countingMap.containsKey(tag)) {
				_print(tag, System.currentTimeMillis() - countingMap.get(tag));
				countingMap.remove(tag);
			}
		} else {
			if (countingMap.containsKey(tag)) {
				finishMap.put(tag, System.currentTimeMillis() - countingMap.get(tag));
				countingMap.remove(tag);
			}
		}
	}

	private void _printMap(Map<String, Long> map, boolean saved) {
		if (null != map) {
			long now = System.currentTimeMillis();
			for (Map.Entry<String, Long> item : map.entrySet()) {
				// Counting entries print the time elapsed so far and saved entries print their
				// stored cost; the map is then emptied.
				_print(item.getKey(), saved ? item.getValue() : (now - item.getValue()));
			}
			map.clear();
		}
	}

	public void printAllCountTime() {
		_printMap(countingMap, false);
		_printMap(finishMap, true);
	}

	private void _print(String tag, long dely) {
		Logger2.log(TAG, "Key:" + tag + " cost time " + dely);
	}

	private static final class SingletonHolder {
		private static final DetailDebugUtils INSTANCE = new DetailDebugUtils();
	}

}
