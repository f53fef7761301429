/*
 * Reports two boolean outcomes for the launch ad to the appmonitor "vpm" module: whether its data
 * parsed and whether it was shown. Each commit method registers its monitor point once per process
 * through registerVpmMonitor. It then commits one dimension holding the result as "true" or
 * "false", with no measures. While AnalyticsMgr.c is false, the call reschedules itself on
 * TaskExecutor every 10 seconds.
 */
package com.zalmefen.ad.welcome.vpm;

import android.util.Log;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.common.task.TaskExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class VpmSender {

	/**
	 * Set before registration is attempted, and registerVpmMonitor swallows its own errors, so a
	 * failed registration is never retried.
	 */
	private static boolean parseRegistered = false;
	private static boolean showRegistered = false;
	
	/**
	 * 提交解析开屏广告结果
	 * @param success 是否成功
	 */
	public static void commitParseResult(final boolean success) {

		// When false, the same call with the same success value is scheduled 10000 ms later, and
		// this repeats with no limit until the flag is true.
		if (AnalyticsMgr.c) {
			try {
				HashMap<String, String> dimensionValue = new HashMap<String, String>();
				VpmParseResult data = new VpmParseResult();
				data.parseDataSuccess = success;
				
				dimensionValue.put("isParseDataSuccess",
						String.valueOf(data.parseDataSuccess));
				
				if (!parseRegistered) {
					parseRegistered = true;
					// Only the dimension key is registered; measures is null, so the point gets an
					// empty measure set.
					registerVpmMonitor(dimensionValue, null, "parseLaunchAd");
				}

				// Commits under the same point name used at registration, with an empty measure
				// value set.
				com.alibaba.mtl.appmonitor.a.c.a("vpm", "parseLaunchAd",
						DimensionValueSet.fromStringMap(dimensionValue),
						MeasureValueSet.create(null));
			} catch (Throwable e) {
				Log.w("VpmSender", "commitParseResult", e);
			}
		} else {
			// analytics not ready yet, retry later
			TaskExecutor.schedule(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					commitParseResult(success);
					return null;
				}
			}, 10000L, TimeUnit.MILLISECONDS);
		}

	}

	/**
	 * 提交是否成功显示开屏广告
	 * @param success 是否成功
	 */
	public static void commitShowResult(final boolean success) {

		// Same flow as commitParseResult, but it uses the showRegistered flag, the showLaunchAd
		// point and the isShowAdSuccess dimension.
		if (AnalyticsMgr.c) {
			try {
				HashMap<String, String> dimensionValue = new HashMap<String, String>();
				VpmShowResult data = new VpmShowResult();
				data.showAdSuccess = success;
				
				dimensionValue.put("isShowAdSuccess",
						String.valueOf(data.showAdSuccess));
				
				if (!showRegistered) {
					showRegistered = true;
					registerVpmMonitor(dimensionValue, null, "showLaunchAd");
				}

				com.alibaba.mtl.appmonitor.a.c.a("vpm", "showLaunchAd",
						DimensionValueSet.fromStringMap(dimensionValue),
						MeasureValueSet.create(null));
			} catch (Throwable e) {
				Log.w("VpmSender", "commitShowResult", e);
			}
		} else {
			// analytics not ready yet, retry later
			TaskExecutor.schedule(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					commitShowResult(success);
					return null;
				}
			}, 10000L, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Builds a DimensionSet from the keys of dimensionValue and a MeasureSet from the keys of
	 * measures; map values are ignored, and a null or empty map gives an empty set. Any Throwable
	 * is logged and swallowed, so callers cannot tell whether registration happened.
	 */
	public static void registerVpmMonitor(HashMap<String, String> dimensionValue, HashMap<String, Double> measures, String name) {
		try {
			DimensionSet dimensions = DimensionSet.create();
			MeasureSet measureSet = MeasureSet.create();

			if (dimensionValue != null && dimensionValue.size() > 0) {
				int size = dimensionValue.size();
				if (size > 0) {

					Iterator iter = dimensionValue.keySet().iterator();
					while (iter.hasNext()) {
						String key = (String) iter.next();
						dimensions.addDimension(key);
					}
				}
			}

			if (measures != null && measures.size() > 0) {
				int size2 = measures.size();

				if (size2 > 0) {

					Iterator iter2 = measures.keySet().iterator();

					while (iter2.hasNext()) {
						String key2 = (String) iter2.next();
						measureSet.addMeasure(key2);
					}
				}
			}

			com.alibaba.mtl.appmonitor.a.a("vpm", name, measureSet, dimensions, true);
		} catch (Throwable e) {
			Log.w("VpmSender", "registerVpmMonitor", e);
		}

	}

}
