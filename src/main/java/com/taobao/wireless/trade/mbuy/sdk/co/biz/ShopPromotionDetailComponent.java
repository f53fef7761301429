/*
 * Rebuilds a list of PromotionInfo wrappers from the promotionInfo array in fields, at
 * construction and after every setData.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

import java.util.ArrayList;
import java.util.List;

public class ShopPromotionDetailComponent  extends ComponentBase{
    
    private List<PromotionInfo> promotions;

    public ShopPromotionDetailComponent(JSONObject componentData, MbuyEngine engine) {
        super(componentData, engine);
        promotions = parsePromotions();
    }
    
    @Override
    public void setData(JSONObject componentData) {
        super.setData(componentData);
        // Must run after super.setData, because parsePromotions reads the fields object that call
        // replaces.
        promotions = parsePromotions();
    }

    private List<PromotionInfo> parsePromotions(){
        JSONArray promotionsArray = fields.getJSONArray("promotionInfo");
        // A missing or empty array gives null rather than an empty list.
        if(promotionsArray == null || promotionsArray.isEmpty()){
            return null;
        } else {
            List<PromotionInfo> promotions = new ArrayList<PromotionInfo>(promotionsArray.size());
            for(Object obj : promotionsArray){
                // Elements must be JSON objects. A null element makes PromotionInfo throw
                // IllegalStateException.
                promotions.add(new PromotionInfo((JSONObject) obj));
            }
            return promotions;
        }
    }

}
