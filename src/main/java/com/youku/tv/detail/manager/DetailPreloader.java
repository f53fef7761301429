/*
 * Starts detail-page work as soon as a detail intent is routed, before the page itself opens.
 * Registered with Router under "yingshi_detail", handleIntent reads the program id, video id and
 * noCache flag from the intent's URI and preloads detail data. When the clicked node carries
 * EItemClassicData, it also builds play parameters and tries fast playback. The preload type read
 * at construction decides how much runs: 2 skips everything, 1 preloads data only, and any other
 * value does both.
 */
package com.youku.tv.detail.manager;

import android.util.Log;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.detail.DetailDataHelper;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.router.click.IntentHandler;
import com.youku.uikit.router.click.Router;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.feiben.EM3u8;
import com.yunos.tv.feiben.FastPlayHelper;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.util.DeviceInfo;

import org.json.JSONObject;

public class DetailPreloader implements IntentHandler {

	static volatile DetailPreloader instance = null;
	/**
	 * Set in the constructor from the device config key "detail_preload_type", default 0; with
	 * debugging enabled, the "debug.preload.type" system property replaces it.
	 */
	private static int preloadType = 0;

	/**
	 * Double-checked locking on a volatile field, so concurrent callers create only one instance.
	 */
	public static DetailPreloader getInstance() {
		if (null == instance) {
			synchronized (DetailPreloader.class) {
				if (null == instance) {
					instance = new DetailPreloader();
				}
			}
		}
		return instance;
	}

	private DetailPreloader() {
		preloadType = DeviceInfo.getInt("detail_preload_type", 0);
		if (BusinessConfig.debugEnabled) {
			preloadType = Integer.parseInt(CommonUtils.getSystemProperty("debug.preload.type", "0"));
		}
	}

	@Override
	public void handleIntent(Intent intent, ENode node) {
		if(null != intent){
			if (preloadType == 2) {
				Logger2.d("DetailPreloader", "detail preload disable");
			} else {
			Uri uri = intent.getData();

			// Everything below runs inside a Throwable catch, so a missing URI or any preload or
			// fast-play failure is logged rather than thrown back to the router.
			try {
				String programId = uri.getQueryParameter("id");
				String videoId = uri.getQueryParameter("video_id");
				boolean noCache = uri.getBooleanQueryParameter("noCache", false);
				
				String cdnDataUrl = null;
				// The CDN data URL extra is read only when a program id is present; otherwise null
				// is passed.
				if (!TextUtils.isEmpty(programId)) {
					cdnDataUrl = intent.getStringExtra("cdnDataUrl");
				}
				DetailDataHelper.preLoadData(programId, videoId, noCache, cdnDataUrl);
                
                if (preloadType == 1) { // 快速起播不处理
                    Logger2.d("DetailPreloader", "detail preload disable fast play");
                } else if (node != null && node.data != null && node.data.s_data != null
                        && node.data.s_data instanceof EItemClassicData) {

                    // 从node中取参数，用于快速起播
                    EItemClassicData classicData = (EItemClassicData) node.data.s_data;
                    JSONObject defaultPlayParams = new JSONObject();
                    if (!TextUtils.isEmpty(classicData.play4K)) {
                        defaultPlayParams.put("play4K", classicData.play4K);
                    }

                    String originalBizType = classicData.originalBizType;
                    String extraId = classicData.extraId;
                    // The m3u8 lookup uses the item's originalBizType and extraId, which are
                    // passed on to tryFastPlay as well.
                    EM3u8 m3u8Result = FeiBenDataManager.getInstance().getM3u8Data(originalBizType, extraId);
                    if (UIKitConfig.isDebugMode()) Logger2.d("DetailPreloader", "preM3u8: " + m3u8Result);

                    // Copies selected keys from the item's extra JSON into the play parameters
                    // under single-letter keys; absent keys are left out, just as play4K is added
                    // only when non-empty.
                    if (classicData.extra != null && classicData.extra.xJsonObject != null) {
                        if (classicData.extra.xJsonObject.has("belong")) {
                            defaultPlayParams.put("l", classicData.extra.xJsonObject.get("belong"));
                        }
                        if (classicData.extra.xJsonObject.has("from")) {
                            defaultPlayParams.put("p", classicData.extra.xJsonObject.get("from"));
                        }
                        if (classicData.extra.xJsonObject.has("programId")) {
                            defaultPlayParams.put("a", classicData.extra.xJsonObject.get("programId"));
                        }
                        if (classicData.extra.xJsonObject.has("showCategory")) {
                            defaultPlayParams.put("v", classicData.extra.xJsonObject.get("showCategory"));
                        }
                        if (classicData.extra.xJsonObject.has("showStrId")) {
                            defaultPlayParams.put("o", classicData.extra.xJsonObject.get("showStrId"));
                        }
                        if (classicData.extra.xJsonObject.has("showType")) {
                            defaultPlayParams.put("r", classicData.extra.xJsonObject.get("showType"));
                        }
                        if (classicData.extra.xJsonObject.has("videoId")) {
                            defaultPlayParams.put("b", classicData.extra.xJsonObject.get("videoId"));
                        }
                        if (classicData.extra.xJsonObject.has("fileIndex")) {
                            defaultPlayParams.put("k", classicData.extra.xJsonObject.get("fileIndex"));
                        }
                    }

                    // 尝试进入快速起播
                    FastPlayHelper.tryFastPlay(programId, videoId, m3u8Result, classicData.bizType, defaultPlayParams, null, originalBizType, extraId);
                }
			} catch(Throwable e) {
				Logger2.e("DetailPreloader", "DetailPreload error", e);
			}
			}
		}
	}

	public void registerClickNotifier() {
		if (Logger2.isLoggable(Log.DEBUG)) {
        Logger2.d("DetailPreloader", "registerClickNotifier");
		}
		// Registers the static instance; since the constructor is private and getInstance is its
		// only caller, that is this same object.
		Router.getInstance().register("yingshi_detail", instance);
	}
}
