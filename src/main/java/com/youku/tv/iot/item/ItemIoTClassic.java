/*
 * Classic item view that turns IoT status polling on when it is bound or its page resumes, and off
 * when it is unbound or its page stops. It also picks its cloud view type from the node's label.
 */
package com.youku.tv.iot.item;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.iot.IoTHandler;
import com.youku.uikit.item.impl.classic.ItemClassic;
import com.youku.uikit.item.label.NodeLabel;

public class ItemIoTClassic extends ItemClassic {
	private static final String TAG = "ItemIoTClassic";

	public ItemIoTClassic(RaptorContext raptorContext) {
		super(raptorContext);
	}

	public ItemIoTClassic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemIoTClassic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemIoTClassic(Context context) {
		super(context);
	}

	@Override
	public void bindData(ENode node) {
		super.bindData(node);

		// iot轮询开始
		IoTHandler.setEnableStatusPolling(true);
	}

	@Override
	public void unbindData() {
		super.unbindData();

		// iot轮询停止
		IoTHandler.setEnableStatusPolling(false);
	}

	@Override
	protected void handleCloudViewType(ENode node) {
		String oldType, newType;
		// 根据label判断
		newType = NodeLabel.getNodeLabel(String.valueOf(0), node);
		// A change happens only for a non-empty label that differs from the current cloud type. An
		// empty label keeps the type the view already has.
		if (!TextUtils.isEmpty(newType) && !newType.equals(mCloudView.getCloudType())) {
			if(BusinessCommonConfig.debugMode){
				oldType = mCloudView.getCloudType();
				Logger2.debug(TAG, "handleCloudViewType: oldCloudType = " + oldType + ", newCloudType = " + newType);
			}

			// The old type is read before this call so the debug log can show both values.
			mCloudView.setCloudType(newType);
		}
		
		// This runs whether or not the type changed, so the drawing offsets follow the node on
		// every bind.
		handleDrawingRectOffset(node);

	}

	@Override
	public void doActionOnPageResume() {
		super.doActionOnPageResume();
		if(BusinessCommonConfig.debugMode)
			Logger2.debug(TAG, "doActionOnPageResume");
		
		IoTHandler.setEnableStatusPolling(true);
	}
	
	@Override
	public void doActionOnPageStop() {
		super.doActionOnPageStop();
		if(BusinessCommonConfig.debugMode)
			Logger2.debug(TAG, "doActionOnPageStop");
		
		// Pairs with doActionOnPageResume. A page stop turns polling off even while the item stays
		// bound, and the next resume turns it back on.
		IoTHandler.setEnableStatusPolling(false);
	}
	

}
