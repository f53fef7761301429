/*
 * Callback pair for an ad load: an error code and message, or the loaded AdInfo.
 */
package com.zalmefen.ad.listener;

import com.zalmefen.ad.pojo.AdInfo;

public interface AdLoadListener {

	/** 错误信息 */
	public void onError(int code, String msg);
	
	/** 广告信息 */
	public void onAdInfo(AdInfo adInfo);
	
}
