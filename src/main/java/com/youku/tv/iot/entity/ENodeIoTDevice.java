/*
 * Wraps one EIoTDevice as a 1x1 item node at level 3, copying its id, its name and a 72x72 icon
 * URL into classic item data.
 */
package com.youku.tv.iot.entity;

import com.youku.raptor.framework.model.entity.EData;
import com.youku.raptor.framework.model.entity.ELayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.image.url.ImageUrlBuilder;

/**
 * ENode支持custom data
 */
public class ENodeIoTDevice extends ENode {

	public ENodeIoTDevice(EIoTDevice iotDevice) {
		this.id = iotDevice.deviceId;
		this.level = 3;
		this.type = "0";
		this.layout = new ELayout(0, 0, 1, 1);
		this.data = new EData();
		EItemClassicData itemData = new EItemClassicData();
		itemData.title = iotDevice.deviceName;
		itemData.bgPic = ImageUrlBuilder.build(iotDevice.iconUrl, 72, 72);
		itemData.bizType = "NON";
		// The whole device object rides along as custom data, so item views can later read its
		// live properties.
		itemData.customData = iotDevice;
		this.data.s_data = itemData;
		
	}

}
