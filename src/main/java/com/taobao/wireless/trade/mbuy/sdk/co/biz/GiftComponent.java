/*
 * Turns the gifts array in fields into GiftItem objects, each given the engine. Construction fails
 * when the array is missing, while setData ignores a failed parse.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

import java.util.ArrayList;
import java.util.List;

public class GiftComponent extends ComponentBase {

	private List<GiftItem> gifts;

	public GiftComponent(JSONObject componentData, MbuyEngine engine) {
		super(componentData, engine);
		gifts = parseGifts(fields.getJSONArray("gifts"));
		
	}
	 @Override
	    public void setData(JSONObject data) {
	        super.setData(data);
	        // Any failure here is swallowed. A new payload without gifts therefore leaves gifts
	        // holding the list built from the previous data.
	        try {
				gifts = parseGifts(fields.getJSONArray("gifts"));
			} catch (Throwable e) {
			}
		}

	
		  private List<GiftItem> parseGifts(JSONArray giftsArray) {
		    	// A missing array throws IllegalStateException, and an empty one gives an empty
		    	// list. Each element must be a non-null JSON object.
		    	if(giftsArray==null){
		    		throw new IllegalStateException();
		    	}
		    	List<GiftItem> list = new ArrayList<GiftItem>(giftsArray.size());
		    	for(Object obj : giftsArray){
		    		GiftItem gift = new GiftItem((JSONObject) obj,engine);
		    		list.add(gift);
		    	}
		    	return list;
		    }

}
