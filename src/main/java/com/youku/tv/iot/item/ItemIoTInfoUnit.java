/*
 * One device row inside the IoT info card. It shows the device name, a status text and an
 * online/offline dot, all read from the EIoTDevice carried as custom data in the node. The row
 * never takes focus.
 */
package com.youku.tv.iot.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.iot.entity.EIoTDevice;
import com.youku.tv.iot.entity.EIoTProperty;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.yingshi.boutique.R;

/**
 * IoT信息卡子元素
 */
public class ItemIoTInfoUnit extends ItemBase {
	private static final String TAG = "ItemIotInfoUnit";
	private ImageView mIotDeviceDot;
	private TextView mIotDeviceName;
	private TextView mIotDeviceStatus;

	public ItemIoTInfoUnit(RaptorContext raptorContext) {
		super(raptorContext);
	}

	public ItemIoTInfoUnit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemIoTInfoUnit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemIoTInfoUnit(Context context) {
		super(context);
	}

	@Override
	protected void initAttribute() {
		super.initAttribute();
		// Rows are display-only; keeping them unfocusable leaves key focus to the enclosing card.
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	@Override
	protected void initViews() {
		mIotDeviceDot = (ImageView)findViewById(R.id.device_info_dot);

		mIotDeviceName = (TextView)findViewById(R.id.device_info_name);
		mIotDeviceStatus = (TextView)findViewById(R.id.device_info_status);

	}

	@Override
	public void bindData(ENode node) {
		if (!isItemDataValid(node)) {
			return;
		}
		super.bindData(node);
		EItemClassicData data = (EItemClassicData)node.data.s_data;

		mIotDeviceName.setText(data.title);

		// 设备状态展示处理
		if (data.customData instanceof EIoTDevice) {
			// If the custom data is not an EIoTDevice, only the title is set, and the status text,
			// dot and colours keep their previous values.
			EIoTDevice device = (EIoTDevice)data.customData;
			EIoTProperty statusPro = device.getNewStatusProperty();
			EIoTProperty onlinePro = device.getProperty("onlinestate");
			// A newest status property wins over the online state for the text. With neither
			// property present, the status text is left unchanged.
			if (statusPro != null) {
				mIotDeviceStatus.setText(statusPro.getPropertyDescribe());
			} else if (onlinePro != null) {
				mIotDeviceStatus.setText("online".equals(onlinePro.value) ? "在线" : "离线");
			}

			// The dot and colours follow onlinestate alone. A missing property, or any value other
			// than "online", gives the dim offline look.
			if (onlinePro != null && "online".equals(onlinePro.value)) {
				mIotDeviceDot.setImageResource(R.drawable.iot_device_dot_online);
				mIotDeviceName.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.white));
				mIotDeviceStatus.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.white_opt60));
			} else {
				mIotDeviceDot.setImageResource(R.drawable.iot_device_dot_offline);
				mIotDeviceName.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.white_opt40));
				mIotDeviceStatus.setTextColor(mRaptorContext.getResourceKit().getColor(R.color.white_opt20));
			}

		}
	}

	@Override
	public void unbindData() {
		super.unbindData();
		// Resets to the offline dot but leaves the text colours as last set; the next bindData
		// with a device sets them again.
		mIotDeviceDot.setImageResource(R.drawable.iot_device_dot_offline);
		mIotDeviceName.setText("");
		mIotDeviceStatus.setText("");
	}
}
