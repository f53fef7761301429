package com.youku.tv.multiMode.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.tv.multiMode.entity.EMultiModeBean;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.exception.MTopException;

import org.json.JSONObject;

/**
 * Requests the modes from the gateway and parses them: the answer's data, or the bare data as
 * the cache and the preset asset keep it.
 */
public class MultiModeParser {
    private static final String TAG = "MultiModeParser";
    public static final String API_MULTI_MODE = "mtop.yingshi.home.multi.mode";

    /** The gateway's answer as JSON text, null when the request failed. */
    public static String requestData(int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            return BusinessMTopDao.requestJSONObjectString(API_MULTI_MODE, "1.0", null, params, true);
        } catch (MTopException e) {
            Logger2.w(TAG, "requestData failed: " + e.getMessage());
        } catch (Exception e) {
            Logger2.w(TAG, "requestData", e);
        }
        return null;
    }

    /** The modes in the text, or null when it holds none that parse. */
    public static EMultiModeBean parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(text);
            JSONObject data = object.optJSONObject("data");
            EMultiModeBean bean = JSON.parseObject((data != null ? data : object).toString(), EMultiModeBean.class);
            return bean != null && bean.modelList != null ? bean : null;
        } catch (Exception e) {
            Logger2.w(TAG, "parse", e);
            return null;
        }
    }
}
