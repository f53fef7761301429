/*
 * Holds one shop promotion JSON object and throws IllegalStateException for null.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

public class PromotionInfo {
    private JSONObject json;
    
    public PromotionInfo(JSONObject json){
        if(json == null){
            throw new IllegalStateException();
        }
        this.json = json;
    }
}
