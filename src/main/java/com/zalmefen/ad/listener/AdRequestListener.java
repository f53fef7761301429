/*
 * Receives an ad request's result: an AdvInfo, or a code and message.
 */
package com.zalmefen.ad.listener;

import com.alimm.xadsdk.base.model.AdvInfo;

/**
 * 广告请求回调
 */
public interface AdRequestListener {


    void onAdRequestSuccessed(AdvInfo advInfo);


    void onAdRequestFailed(int code, String errorMessage);

}
