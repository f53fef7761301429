package com.yunos.tv.yingshi.vip.Helper;

import com.yunos.tv.config.AppConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.vip.config.VipConfig;

import org.json.JSONObject;

/**
 * Requests of the bought-videos page that VipMTopDao has no method for.
 */
public class VipRequest {

    /**
     * The videos that the cancel-renewal dialog recommends: {"title": ..., "subList": [cards]},
     * the user centre's module of that dialog. Null when the server has no answer.
     */
    public static JSONObject getCancelMonthBuyVideoInfo() throws Exception {
        JSONObject request = new JSONObject();
        ApiHelper.RequestParams2.fillBaseParams(request);
        request.put("moduleType", "cancel_month");
        return BusinessMTopDao.requestJSONObject(VipConfig.userCenterModuleApi, AppConfig.appKey, DeviceInfo.getDeviceId(), request);
    }
}
