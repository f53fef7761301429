/*
 * Handles requests of type 0 whose data is a HashMap with liveId, quality as a decimal string, and
 * a reply ICommonBizCallback. It asks LiveVideoView for a play URL and passes the result to the
 * reply callback under the same type, or null on failure.
 */
package com.youku.ott.live;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.callback.ICommonBizCallback;

import java.util.HashMap;

public class LiveUrlCallback implements ICommonBizCallback {
	@Override
	public Object commonBizCallback(int type, Object data) {
		try {
			if (type == 0 && data!= null && data instanceof HashMap) {
				HashMap<String,Object> map = (HashMap<String, Object>) data;
				final String sourceId = (String) map.get("liveId");
				String quality = (String) map.get("quality");
				final Context context = BusinessConfig.getAppContext();
				final ICommonBizCallback callback = (ICommonBizCallback) map.get("ICommonBizCallback");
				final int type2 = type;
				// If any field or the app context is missing, no reply callback is ever invoked.
				if (!TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(quality) &&
						callback != null && context != null) {
					// A quality such as "abc" makes parseInt throw. That is caught below, so no
					// reply is sent.
					LiveVideoView.getLiveUrl(sourceId, null, Integer.parseInt(quality), context,
							new LiveVideoView.LiveUrlListener() {
						@Override
						public void onSuccess(String playUrl, HashMap<String, String> utData, long startTimeMs, long endTimeMs) {
							// The reply map carries url, startTimeMs, endTimeMs and utInfo. The
							// caller's result is ignored, and this method always returns null.
							HashMap<String,Object> dataReturn = new HashMap<>();
							dataReturn.put("url", playUrl);
							dataReturn.put("startTimeMs", startTimeMs);
							dataReturn.put("endTimeMs", endTimeMs);
							dataReturn.put("utInfo", utData);
							callback.commonBizCallback(type2,dataReturn);
						}

						@Override
						public void onFail(String error) {
							callback.commonBizCallback(type2,null);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
