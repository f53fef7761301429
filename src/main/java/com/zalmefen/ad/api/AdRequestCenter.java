/*
 * Sends ad HTTP GETs through CommonHttpClient and turns each response into an AdInfo for an
 * AdLoadListener. Each getAd method stores its callback in a field, picks a URL from
 * AdContextHolder, and hands the shared responseHandler to the client. The handler reads that
 * field only when the response arrives. A second call on the same instance before then sends both
 * results to the newer callback.
 */
package com.zalmefen.ad.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.listener.AdLoadListener;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.constant.Urls;
import com.zalmefen.ad.device.LogUtil;
import com.zalmefen.ad.http.CommonHttpClient;
import com.zalmefen.ad.http.async.IResponseHandler;
import com.zalmefen.ad.http.async.RequestParams;
import com.zalmefen.ad.pojo.AdInfo;

import java.util.Map;

/**
 * 请求中心
 */
public class AdRequestCenter implements AdControlListener {

    private AdLoadListener callback;

    /**
     * 网络请求回调处理
     */
    private IResponseHandler responseHandler = new IResponseHandler() {

        @Override
        public void onSuccess(int statusCode, String content) {
            // Null or empty content is reported through onError with the HTTP status and the
            // message adinfo = null.
            if (!TextUtils.isEmpty(content)) {
                LogUtil.infoLong("RequestCenter","adinfo ="  + content);
                // The try also wraps callback.onAdInfo, so an exception thrown by the listener is
                // reported as parseAd failed through onError.
                try {
                    AdInfo response = JSON.parseObject(content, AdInfo.class);
                    callback.onAdInfo(response);
                } catch (Exception e) {
                    callback.onError(statusCode,"parseAd failed");
                    LogUtil.infoLong("RequestCenter","parseAd failed :" + content);
                }
            } else {
                callback.onError(statusCode,"adinfo = null");
                LogUtil.infoLong("RequestCenter","adinfo = null");
            }
        }

        @Override
        public void onFailure(int statusCode, String content) {
             callback.onError(statusCode,content);
        }

    };

    /**
     * 根据不同环境请求不同广告
     */
    @Override
    public void getAdByEnv(String env, Map<String, String> extra ,AdLoadListener callback) {
        this.callback = callback;
        CommonHttpClient ins = CommonHttpClient.getInstance();
        LogUtil.debug("RequestCenter","getAdByType:Global.env ="  + AdContextHolder.env);
        // Only AdContextHolder.env equal to 3 selects envAdUrl; every other value uses
        // defaultEnvAdUrl.
        if (AdContextHolder.env == 3){
            ins.get(Urls.envAdUrl, new RequestParams(extra), responseHandler);
        }else {
            ins.get(Urls.defaultEnvAdUrl, new RequestParams(extra), responseHandler);
        }
    }

    /**
     * 按license选择请求地址
     */
    @Override
    public void getAdByLicense(Map<String, String> extra ,AdLoadListener callback) {
        this.callback = callback;
        LogUtil.debug("RequestCenter","getAdByType: Global.getLicense() = "  + AdContextHolder.getLicense());
        // Putting the literal first means a null license takes the default URL instead of throwing
        // a NullPointerException.
        if ("7".equals(AdContextHolder.getLicense())) {
            CommonHttpClient.getInstance().get(Urls.licenseAdUrl, new RequestParams(extra), responseHandler);
        }else {
            CommonHttpClient.getInstance().get(Urls.defaultLicenseAdUrl, new RequestParams(extra), responseHandler);
        }
    }
}
