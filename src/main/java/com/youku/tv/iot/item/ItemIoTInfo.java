/*
 * Info card that shows a background picture, a title, the total device count and up to three
 * device rows, each row an ItemIoTInfoUnit filled from one child node. bindData fills every view
 * and turns IoT status polling on. unbindData cancels the background load, clears and hides the
 * rows and turns polling off. Page resume and stop switch polling on and off in the same way.
 */
package com.youku.tv.iot.item;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.image.option.RoundCornerOption;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.iot.IoTHandler;
import com.youku.tv.iot.manager.IoTDeviceManager;
import com.youku.uikit.item.ItemBase;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.utils.DrawableUtil;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.yingshi.boutique.R;

/**
 * IoT信息卡
 */
public class ItemIoTInfo extends ItemBase {
	private static final String TAG = "ItemIotInfo";
	/**
	 * Fixed slots for the first three child nodes; any child past index 2 is not shown.
	 */
	private ItemIoTInfoUnit mDeviceInfo1;
	private ItemIoTInfoUnit mDeviceInfo2;
	private ItemIoTInfoUnit mDeviceInfo3;
	private TextView mIotInfoTitle;
	private TextView mDeviceCount;
	private View mCircleBgImageView;
	private ImageView mBgImageView;

	/**
	 * Handle of the pending background image load, kept so unbindData can cancel it.
	 */
	private ImageLoadTicket mBgTicket;

	public ItemIoTInfo(RaptorContext raptorContext) {
		super(raptorContext);
	}

	public ItemIoTInfo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemIoTInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemIoTInfo(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		mCircleBgImageView = findViewById(R.id.circle_bg);
		mBgImageView = (ImageView)findViewById(R.id.iot_info_bg);
		mDeviceCount = (TextView)findViewById(R.id.iot_device_count);
		mIotInfoTitle = (TextView)findViewById(R.id.iot_device_title);
		DrawableUtil.updateTextStyle(mIotInfoTitle, true);

		mDeviceInfo1 = (ItemIoTInfoUnit)findViewById(R.id.iot_device_info1);
		// Each row gets this card's RaptorContext here, before any bindData reaches it.
		mDeviceInfo1.init(mRaptorContext);
		mDeviceInfo2 = (ItemIoTInfoUnit)findViewById(R.id.iot_device_info2);
		mDeviceInfo2.init(mRaptorContext);
		mDeviceInfo3 = (ItemIoTInfoUnit)findViewById(R.id.iot_device_info3);
		mDeviceInfo3.init(mRaptorContext);

	}

	@Override
	public void bindData(ENode node) {
		// Invalid data returns before super.bindData, so the card keeps whatever it showed before.
		if (!isItemDataValid(node)) {
			return;
		}
		super.bindData(node);

		if (BusinessCommonConfig.debugMode) {
			Logger2.debug(TAG, "bindData: node = " + node);
		}

		EItemClassicData data = (EItemClassicData)node.data.s_data;

		// 设备列表背景圈
		mCircleBgImageView.setBackgroundResource(R.drawable.iot_device_count_circle_small);
		// 背景圆角处理
		mBgImageView.setImageDrawable(DrawableUtil.getRoundedDrawable(mRaptorContext.getResourceKit(), mCornerRadius,
				mCornerRadius, mCornerRadius, mCornerRadius, false));
		// 背景元素加载(圆角处理)
		if (!TextUtils.isEmpty(data.bgPic)) {
			// The rounded drawable set just above acts as a placeholder. When a picture URL is
			// given, the picture loads over it with the same corner radius.
			mBgTicket = ImageLoader.with(mRaptorContext).load(data.bgPic)
					.effects(new ImageOption[]{new RoundCornerOption(mCornerRadius)}).into(mBgImageView).start();
		}

		// The count comes from IoTDeviceManager, not from the node. It can therefore differ from
		// the number of rows shown; for example, five devices give a count of 5 but at most three
		// rows.
		mDeviceCount.setText(String.valueOf(IoTDeviceManager.getInstance().getTotalDeviceCount()));
		// An empty title falls back to the default Chinese label.
		mIotInfoTitle.setText(TextUtils.isEmpty(data.title) ? "智慧家庭" : data.title);
		// Row i is shown only when the node has more than i children. For example, two children
		// show rows 1 and 2 and hide row 3.
		if (node.hasNodes() && node.nodes.size() > 0) {
			mDeviceInfo1.bindData(node.nodes.get(0));
			mDeviceInfo1.setVisibility(View.VISIBLE);
		} else {
			mDeviceInfo1.setVisibility(View.GONE);
		}

		if (node.hasNodes() && node.nodes.size() > 1) {
			mDeviceInfo2.bindData(node.nodes.get(1));
			mDeviceInfo2.setVisibility(View.VISIBLE);
		} else {
			mDeviceInfo2.setVisibility(View.GONE);
		}

		if (node.hasNodes() && node.nodes.size() > 2) {
			mDeviceInfo3.bindData(node.nodes.get(2));
			mDeviceInfo3.setVisibility(View.VISIBLE);
		} else {
			mDeviceInfo3.setVisibility(View.GONE);
		}

		// iot轮询开始
		IoTHandler.setEnableStatusPolling(true);
	}

	@Override
	public void unbindData() {
		// All clearing is skipped when mData is null, so an unbind with nothing bound does not
		// switch polling off.
		if (mData != null) {
			if (mBgTicket != null) {
				mBgTicket.cancel();
			}
			mDeviceInfo1.unbindData();
			mDeviceInfo1.setVisibility(View.GONE);
			mDeviceInfo2.unbindData();
			mDeviceInfo2.setVisibility(View.GONE);
			mDeviceInfo3.unbindData();
			mDeviceInfo3.setVisibility(View.GONE);
			// 数据回收
			mCircleBgImageView.setBackgroundDrawable(null);
			// The rounded placeholder replaces the loaded picture instead of leaving the view
			// empty.
			mBgImageView.setImageDrawable(DrawableUtil.getRoundedDrawable(mRaptorContext.getResourceKit(),
					mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, false));
			mDeviceCount.setText("");
			mIotInfoTitle.setText("");

			// Pairs with the polling call at the end of bindData.
			IoTHandler.setEnableStatusPolling(false);
		}

		super.unbindData();
	}

	@Override
	public void doActionOnPageResume() {
		super.doActionOnPageResume();
		if (BusinessCommonConfig.debugMode)
			Logger2.debug(TAG, "doActionOnPageResume");

		IoTHandler.setEnableStatusPolling(true);
	}

	@Override
	public void doActionOnPageStop() {
		super.doActionOnPageStop();
		if (BusinessCommonConfig.debugMode)
			Logger2.debug(TAG, "doActionOnPageStop");

		// Mirrors doActionOnPageResume: polling stops while the page is stopped even though the
		// card stays bound.
		IoTHandler.setEnableStatusPolling(false);
	}

}
