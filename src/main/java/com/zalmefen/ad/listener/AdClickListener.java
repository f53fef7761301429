package com.zalmefen.ad.listener;

/**
 * 点击广告引导跳转接口
 */
public interface AdClickListener {

	/** 
	 * 点击广告区域
	 * @param code 跳转类型
	 * @param adType 广告类型
	 */
	public void onAdClick(int code, String clickAction, int afpBearerFlag, int adType);
}
