/*
 * Confirms use of a coupon for one show: the launch URI supplies the show ids, name, channel and
 * pay info, and a dialog asks the user to confirm. Confirming creates an order in a background
 * task with the login token and coupon code. A TRADE_FINISHED status shows the success view,
 * broadcasts the purchase and lets the handler close the page five seconds later; any other
 * outcome shows a toast and finishes at once. Cancelling the dialog also finishes the page.
 */
package com.yunos.tv.yingshi.vip.cashier.qrcodebuy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.ut.TrackablePage;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.vip.Helper.ApiHelper;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.widget.TboOrderDialog;
import com.yunos.tv.yingshi.vip.util.LogUtil;
import com.yunos.tv.yingshi.vip.util.VipUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class UseCouponActivity extends VipBaseActivity implements
		TrackablePage {
	public static final String TAG = "UseCouponActivity";
	private String channel;
	private View successView;
	private TboOrderDialog couponDialog;
	private Context context = this;
	private ChargePayInfo payInfo;
	private String productName;
	private String showLongId;
	private String showId;
	private MessageHandler messageHandler;
	private WorkAsyncTask2 consumeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_coupon);
		successView = findViewById(R.id.buy_success_root_layout);
		// parseIntent must run before showCouponDialog, because the dialog is filled from payInfo
		// and productName.
		parseIntent();
		initHandler();
		showCouponDialog();
	}

	/**
	 * Runs on the main looper. Message 1 shows the success view and queues message 2, which hides
	 * the view and finishes the activity.
	 */
	public class MessageHandler extends Handler {
		public static final int msgid_show_success_layout = 1;
		public static final int msgid_hide_success_layout = 2;

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgid_show_success_layout:
				Logger2.d(TAG, "show buy success");
				successView.setVisibility(View.VISIBLE);
				scheduleHideSuccess();
				break;
			case msgid_hide_success_layout:
				Logger2.d(TAG, "hide buy success");
				successView.setVisibility(View.INVISIBLE);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void scheduleHideSuccess() {
		Message msg = Message.obtain();
		msg.what = MessageHandler.msgid_hide_success_layout;
		// The 5000 ms delay is how long the success view stays up before the page closes.
		messageHandler.sendMessageDelayed(msg, 5000);
	}

	private void initHandler() {
		messageHandler = new MessageHandler(getMainLooper());
	}

	private void removeHandlerCallbacks() {
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
	}

	private void consumeCoupon(final String couponNo, final String showLongId,
			final String channel) {
		showLoading();
		// Requests cancellation of any earlier consume task before replacing it.
		cancelTask(consumeTask);
		consumeTask = new WorkAsyncTask2(this) {
			String logTag = TAG;

			@Override
			public Object doProgress() throws Exception {
				JSONObject consumeCouponObject = consumeCouponRequest();
				return consumeCouponObject;
			}

			@Override
			public void onPost(boolean result, Object data) throws Exception {
				handleConsumeResult(result, (JSONObject) data);
			}

			// Returns null when the token is empty or the order call throws. The error is only
			// toasted or logged here, and the null result later shows the create-order failure
			// toast.
			JSONObject consumeCouponRequest() throws Exception {
				String token = null;
				JSONObject result = null;
				boolean istest = ApiHelper.RequestParams2.isTestEnv();
				if (istest) {
					result = new JSONObject();
					result.put("status", "TRADE_FINISHED");
				} else {
					try {
						token = LoginManager.instance().getLoginToken();
						if (!TextUtils.isEmpty(token)) {
							result = VipMTopDao.createOrder(token, showLongId, couponNo,
									DeviceInfo.getDeviceParams(), channel);
						} else {
							VipUtils.showToast(UseCouponActivity.this.context, ResUtil.getResources().getString(
									R.string.tip_get_token_fail));
						}
					} catch (Exception ex) {
						Logger2.e(logTag,
								"consume coupon error ex = " + ex.toString());
					}
				}
				return result;
			}

			protected void handleConsumeResult(boolean result, JSONObject data)
					throws Exception {
				super.onPost(result, data);
				// Hides the loading view started in consumeCoupon before acting on the response.
				hideLoading();
				if (data != null) {
					LogUtil.d(logTag, "consume coupon result:" + data);
					// A needPay response only toasts. Then, like a failed status, it records the
					// order number and finishes; there is no payment step here.
					if (data.optBoolean("needPay")) {
						VipUtils.showToast(UseCouponActivity.this.context, "需要支付");
					} else {
						String status = data.optString("status");
						if ("TRADE_FINISHED".equals(status)) {
							Message.obtain(messageHandler,
									MessageHandler.msgid_show_success_layout)
									.sendToTarget();
							sendPaySuccessBroadcast();
							// the handler closes the page after showing the success layout
							return;
						} else {
							VipUtils.showToast(
									UseCouponActivity.this.context,
									ResUtil.getResources()
											.getString(
													R.string.order_fail));
						}
					}
					// Reached for needPay and non-finished statuses; the order number is tracked
					// even when the field is missing and optString gives an empty string.
					String orderNo = data.optString("orderNo");
					trackOrder(orderNo);
				} else {
					LogUtil.d(logTag, "consume coupon error result = " + data);
					VipUtils.showToast(
							UseCouponActivity.this.context,
							ResUtil.getResources()
									.getString(
											R.string.create_order_fail));
				}
				finish();
			}
		};
		executeTask(consumeTask);
	}

	/**
	 * Sends a local broadcast with isUpdate true and the shop type copied from the launching
	 * intent, reaching receivers registered with the same LocalBroadcastHelper.
	 */
	private void sendPaySuccessBroadcast() {
		LogUtil.d(TAG, "===sendPaysuccessBroadcast==");
		Intent intent = new Intent();
		intent.setAction("com.yunos.update.buystats");
		intent.putExtra("isUpdate", true);
		intent.putExtra("key_shop_type",
				getIntent().getStringExtra("key_shop_type"));
		LocalBroadcastHelper.getInstance(BusinessConfig.getApplicationContext()).sendBroadcast(intent);
	}

	private void showCouponDialog() {
		LogUtil.d(TAG, "click buy with coupon");
		// The dialog and its listeners are built once; later calls only refresh its content
		// through setPayInfo.
		if (couponDialog == null) {
			couponDialog = new TboOrderDialog(context,
					R.style.xuanji_style);
			couponDialog
					.setOnButtonClickListener(new TboOrderDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(View view) {
							couponDialog.dismiss();
							LogUtil.d(TAG,
											"buyWithCoupon onItemClick couponNo = "
													+ payInfo.ticketCode
													+ ", payInfo.showId = "
													+ payInfo.showId
													+ ", charge.showLongId[used] = "
													+ showLongId + ", channel = "
													+ channel);
							// Uses the pay info's ticket code as the coupon, together with
							// showLongId from the URI and the channel.
							consumeCoupon(payInfo.ticketCode, "" + showLongId, channel);
						}
					});
			couponDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog closes the page without creating any order.
							finish();
						}
					});
		}
		couponDialog.setPayInfo("make_coupon", productName, payInfo);
	}

	private void parseIntent() {
		if (getIntent() != null) {
			Uri uri = getIntent().getData();
			LogUtil.d(TAG, "uri = " + uri);
			if (uri != null) {
				showLongId = uri.getQueryParameter("show_long_id");
				showId = uri.getQueryParameter("show_id");
				productName = uri.getQueryParameter("name");
				channel = uri.getQueryParameter("channel");
				// A missing or empty channel parameter falls back to "9".
				if (TextUtils.isEmpty(channel))
					channel = "9";
				String payStr = uri.getQueryParameter("pay_info");
				if (!TextUtils.isEmpty(payStr)) {
					// A pay_info string that fails to parse is logged and leaves payInfo null.
					try {
						payInfo = ChargePayInfo.parse(payStr);
					} catch (Exception e) {
						LogUtil.d(TAG,"ChargePayInfo.parse error: " + e.getMessage());
					}
				}
			}
		}
	}
	
	private void trackOrder(String orderNo) {
        // Tracking failures are logged and never propagate into the consume flow.
        try
        {
          Map<String, String> args = new HashMap<>();
          args.put("orderId", orderNo);
          args.put("uuid", DeviceInfo.getUUID());
          UtManager.getInstance().sendTbsEventFull("order_info",
                  getUtPageName(), args, getTBSInfo());
        }
        catch (Exception ex)
        {
          Logger2.e(TAG, "ut error orderId = " + orderNo + ", ex = " + ex.toString());
        }
      }

	private void cancelTask(WorkAsyncTask2 task) {
		try {
			if ((task != null) && (!task.isCancelled())) {
				task.cancel(true);
			}
		} catch (Exception ex) {
			Logger2.e(TAG, "cancel task error ex = " + ex.toString());
		}
	}

	@Override
	public String getSpm() {
		return "a2o4r.8527551.0.0";
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "onDestroy");
		// Drops any pending hide message so it cannot hide the view or finish the activity after
		// destruction.
		removeHandlerCallbacks();
		// An exception from super.onDestroy is printed and swallowed so releaseResources still
		// runs.
		try {
			super.onDestroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		releaseResources();
	}
}
