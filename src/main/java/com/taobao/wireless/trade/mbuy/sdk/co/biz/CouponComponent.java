/*
 * Reads promotionDetail from fields and turns its detail array into DetailItem wrappers. It does
 * this in the constructor and again in setData, so both fields match the current data after each
 * parse.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

import java.util.ArrayList;
import java.util.List;

public class CouponComponent extends ComponentBase {
	private List<DetailItem> details;
	protected JSONObject promotionDetail;

	public CouponComponent(JSONObject componentData,MbuyEngine engine) {
		super(componentData, engine);
		promotionDetail = fields.getJSONObject("promotionDetail");
		details = parseDetails(promotionDetail);

	}
	@Override
    public void setData(JSONObject componentData) {
		super.setData(componentData);
		// Must come after super.setData, which replaces fields. Reading first would parse the old
		// data.
		promotionDetail = fields.getJSONObject("promotionDetail");
		details = parseDetails(promotionDetail);
	}

	
	
    private List<DetailItem> parseDetails(JSONObject promotionDetail) {
        if(promotionDetail != null){
        	JSONArray detail = promotionDetail.getJSONArray("detail");
             // A missing promotionDetail, a missing detail array and an empty array all give null,
             // not an empty list.
             if(detail == null || detail.isEmpty()){
                 return null;
            } else {
                 List<DetailItem> detailItems = new ArrayList<DetailItem>(detail.size());
                 for(Object obj : detail){
                	 // Each element must be a JSON object: any other value fails the cast, and a
                	 // null element makes DetailItem throw IllegalStateException.
                	 detailItems.add(new DetailItem((JSONObject) obj));
                }
                 return detailItems;
            }
         } else {
             return null;
         }
    }

}
