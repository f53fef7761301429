/*
 * Ship date picker that has no JSON of its own and takes its visibility from the option selected
 * in its delivery method component. Constructing it links the two objects both ways. The delivery
 * method calls refresh after each data update, and refresh recomputes the status.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import android.text.TextUtils;

import com.taobao.wireless.trade.mbuy.sdk.co.ComponentBase;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;

/**
 * Made for one delivery method, which refreshes it on new data. Data stays null until set, so tag
 * and type come from the overrides below.
 */
public class ShipDatePickerComponent extends ComponentBase{
    
    private DeliveryMethodComponent deliveryMethod;
    
    public ShipDatePickerComponent(DeliveryMethodComponent deliveryMethod){
        this.deliveryMethod = deliveryMethod;
        // Setting the owner's field is what lets DeliveryMethodComponent.setData reach this
        // picker. A second picker built for the same owner takes the place of the first.
        deliveryMethod.shipDatePicker = this;
    }
    
    public void refresh(){
        updateStatus();
    }
    
    public void updateStatus(){
        DeliveryOption deliveryOption = (DeliveryOption) deliveryMethod.getSelected();
        // Example: an option with ship date disabled and an empty ship date is hidden. The same
        // option shows normally once a ship date is filled in or ship date is enabled. When
        // nothing is selected, the picker is hidden.
        if(deliveryOption == null || (!deliveryOption.isShipDateEnabled() && TextUtils.isEmpty(deliveryOption.getShipDate()))){
            setStatus(ComponentStatus.HIDDEN);
        } else {
            setStatus(ComponentStatus.NORMAL);
        }
    }
    
    @Override
    public String getTag() {
        // Fixed values stand in for data-based ones, because data stays null for this component.
        return ComponentTag.SHIP_DATE_PICKER.desc;
    }
    
    @Override
    public ComponentType getType() {
        return ComponentType.BIZ;
    }

}
