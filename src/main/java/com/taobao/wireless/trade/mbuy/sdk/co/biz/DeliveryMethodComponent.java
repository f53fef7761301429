/*
 * Delivery choice component whose options are DeliveryOption objects identified by getId. An
 * attached ShipDatePickerComponent registers itself in shipDatePicker and is refreshed after each
 * setData, so it follows the newly selected option. getData passes the title to the engine state's
 * enqueueEvent before returning the data.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.AbstractOptionsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.MbuyEngine;

public class DeliveryMethodComponent extends
        AbstractOptionsComponent {

    public DeliveryMethodComponent(JSONObject componentData,
            MbuyEngine engine) {
        super(componentData, engine);
    }
    
    // ----------------- components
    public ShipDatePickerComponent shipDatePicker;

    // ----------------- abstract Options

    @Override
    protected String optionIdOf(Object target) {
        return getOptionId((DeliveryOption) target);
    }

    @Override
    protected Object parseOption(JSONObject json) throws Exception {
        return parseDeliveryOption(json);
    }

    protected DeliveryOption parseDeliveryOption(JSONObject json) throws Exception{
        // Passes this component in, so each option is built with a reference to its owner.
        return new DeliveryOption(json,this);
    }

    protected String getOptionId(DeliveryOption option) {
        return option.getId();
    }

	@Override
	public void setData(JSONObject componentData) {
		super.setData(componentData);
		
		// Refresh runs after super.setData, so the picker reads the selection from the new data.
		// With no picker attached, nothing happens.
		if(shipDatePicker!=null){
			shipDatePicker.refresh();
		}
	}
	@Override
        public JSONObject getData() {
            // hand the title to the engine state and leave it out of the returned data
            engine.getState().enqueueEvent(fields, "title", getTitle());
            // Runs after the enqueue, so getTitle is evaluated before the key is removed. Every
            // call to getData changes fields in this way.
            fields.remove("title");
            return super.getData();
        }

}
