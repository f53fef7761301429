/*
 * Builds the full query map for an ad request from CommonParams' three groups with fixed p, aw and
 * rst values, in a TreeMap so the keys come out sorted.
 */
package com.zalmefen.ad.device;

import com.zalmefen.ad.constant.AdContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RequestParams2 {

    //请求广告的字段
    public static Map<String, String> buildParams() {
        Map<String, String> params = new TreeMap<String, String>();
        CommonParams.addRequestParams(params, 2001, "a", "mp4");
        CommonParams.addBaseParams(params);
        CommonParams.addDeviceParams(params);

        // 去掉值为null的字段
        List<String> removeList = new ArrayList<>();
        // Null-valued keys are collected first and removed after the loop, because removing during
        // iteration would throw ConcurrentModificationException.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                removeList.add(entry.getKey());
            }
        }
        for (String key : removeList) {
            params.remove(key);
        }
        // These are added after the clean-up, so a null license stays in the map.
        params.put("site", "1");
        params.put("license", AdContextHolder.getLicense());

        return params;
    }
}
