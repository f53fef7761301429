/*
 * Shows a logged-in user's order tab and purchased-video tab, plus two auto-renewal switches: one
 * for the general membership and one for the sport membership. refreshAutoMonthState fetches the
 * renewal status in the background, stores the valid cycle-buy records and active flags in fields,
 * and redraws both switches. It runs at creation, on each resume, and after a successful cancel or
 * activity sign-up. When the membership renewal is active, it also preloads the cancel dialog's
 * background, activity flags and video list. Clicking the active membership switch opens that
 * dialog, whose buttons cancel the renewal or may sign the user into a retention activity; the
 * sport switch cancels directly with no dialog.
 */
package com.yunos.tv.yingshi.vip.member;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.vip.Helper.ScmHelper;
import com.yunos.tv.yingshi.vip.Helper.VipJumpHelper;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.Helper.VipRequest;
import com.yunos.tv.yingshi.vip.activity.VipTabActivity;
import com.yunos.tv.yingshi.vip.base.VipBaseFragment;
import com.yunos.tv.yingshi.vip.cashier.entity.VipCancelMonthBuyActivitySign;
import com.yunos.tv.yingshi.vip.cashier.entity.VipCancelMonthBuyInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.VipCancelMonthBuyVideoInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.VipIsAutoMonthInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.YingshiHomeTipCardInfo;
import com.yunos.tv.yingshi.vip.cashier.widget.CancelMonthBuyDialog;
import com.yunos.tv.yingshi.vip.manager.VipManager;
import com.yunos.tv.yingshi.vip.member.fragment.MyOrderFragment;
import com.yunos.tv.yingshi.vip.member.fragment.PurchasedVideoFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public class YingShiBoughtNewActivity extends VipTabActivity {
	/**
	 * Switch and prompt for the membership renewal; updateVipAutoBuyView sets their labels and
	 * visibility.
	 */
	TextView vipSwitcher;
	TextView vipPrompt;
	TextView sportSwitcher;
	TextView sportPrompt;
	/**
	 * Set from server data in applyAutoMonthInfo and cleared locally after a successful cancel;
	 * both click handlers branch on them.
	 */
	boolean vipAutoActive = false;
	boolean sportAutoActive = false;
	/**
	 * Holds the latest cancel task of either kind so onDestroy can cancel it; each new cancel
	 * overwrites the reference.
	 */
	private WorkAsyncTask2<Boolean> cancelTask;
	private CancelMonthBuyDialog cancelDialog;
	/**
	 * Retention-activity flags copied from the cancel-month info; they choose the keep-button
	 * action and the tracking group in trackAutobuyClick, and stay false until that info arrives.
	 */
	private boolean satisfyActivityCondition;
	private boolean joinedActivity;
	/**
	 * Latest status request, kept only so onDestroy can cancel it.
	 */
	private WorkAsyncTask2<VipIsAutoMonthInfo> autoMonthTask;
	/**
	 * Valid cycle-buy records from the last status response, or null when there is none; their
	 * product and SKU ids feed the cancel, info and sign-up requests.
	 */
	private VipIsAutoMonthInfo.CycleBuyBean vipCycleBuy;
	private VipIsAutoMonthInfo.CycleBuyBean sportCycleBuy;
	/**
	 * Last parsed status response, or null when the fetch or parse failed.
	 */
	private VipIsAutoMonthInfo autoMonthInfo;
	/**
	 * Dialog cancel button: starts the membership cancel request and sends two click events.
	 */
	private CancelMonthBuyDialog.OnCancelClickListener onCancelListener = new CancelMonthBuyDialog.OnCancelClickListener() {
		@Override
		public void onCancelClick(View view) {
			cancelAutoMonth();
			trackRetainClick("cancel_month");
			trackAutobuyClick("cancel");
		}
	};
	/**
	 * Dialog keep button: signs up for the retention activity only when the user qualifies and has
	 * not joined yet and a membership record exists; the tracking events are sent either way.
	 */
	private CancelMonthBuyDialog.OnKeepClickListener onKeepListener = new CancelMonthBuyDialog.OnKeepClickListener() {
		@Override
		public void onKeepClick(View view) {
			if (satisfyActivityCondition && !joinedActivity) { //认为有活动
				if (vipCycleBuy != null) {
					signCancelMonthActivity(vipCycleBuy.getProductId(), vipCycleBuy.getSkuId());
				}
			}
			trackRetainClick("make");
			trackAutobuyClick("notcancel");
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_vip_tab_auto_vip;
	}

	/**
	 * Tab order is orders first, purchased videos second.
	 */
	@Override
	protected ArrayList<Fragment> getFragments() {
		return new ArrayList<>(Arrays.asList(new VipBaseFragment[]{new MyOrderFragment(), new PurchasedVideoFragment()}));
	}

	@Override
	@SuppressLint("CutPasteId")
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login the page starts the login flow and posts finish to the UI thread, so
		// finish runs after onCreate returns; the rest of onCreate still wires the views.
		if (!LoginManager.instance().isLogin()) {
			LoginManager.instance().checkAndJump(this, getPageName());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		vipSwitcher = (TextView) findViewById(R.id.vip_autp_buy_vip_switcher);
		vipSwitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (vipAutoActive) { // 关闭续费
					// cancelDialog is created further down in onCreate, before any click can
					// arrive.
					cancelDialog.show();
				} else { // 开通续费，进购商品
					VipJumpHelper.jumpToBuy(BusinessConfig.getContext(), getTBSInfo());
				}

				// The click event is sent for both branches.
				new ScmHelper.Builder("click_myorder", getPageName(), "", getTBSInfo()).setSpmCnt("a2o4r.8527602.order.autobuy").send();
			}
		});
		// Focus enlarges the switch by 12 percent and bolds its text over 200 ms; losing focus
		// restores both.
		vipSwitcher.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v instanceof TextView) {
					((TextView) v).setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
				}
				if (hasFocus) {
					ViewCompat.animate(v).scaleX(1.12f).scaleY(1.12f).setDuration(200).start();
				} else {
					ViewCompat.animate(v).scaleX(1f).scaleY(1f).setDuration(200).start();
				}
			}
		});

		sportSwitcher = (TextView) findViewById(R.id.pp_autp_buy_vip_switcher);
		sportSwitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only an active sport renewal reacts; otherwise the click only sends the event.
				if (sportAutoActive) { // 关闭续费
					cancelSportAutoMonth();
				}
				new ScmHelper.Builder("click_myorder", getPageName(), "", getTBSInfo()).setSpmCnt("a2o4r.8527602.order.autobuy").send();
			}
		});
		sportSwitcher.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v instanceof TextView) {
					((TextView) v).setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
				}
				if (hasFocus) {
					ViewCompat.animate(v).scaleX(1.12f).scaleY(1.12f).setDuration(200).start();
				} else {
					ViewCompat.animate(v).scaleX(1f).scaleY(1f).setDuration(200).start();
				}
			}
		});

		vipPrompt = (TextView) findViewById(R.id.vip_autp_buy_vip_prompt);
		sportPrompt = (TextView) findViewById(R.id.pp_autp_buy_vip_prompt);
		// The dialog is built once and reused; loadCancelMonthInfo and loadCancelVideoList fill
		// its content later.
		cancelDialog = new CancelMonthBuyDialog(this, R.style.xuanji_style);
		cancelDialog.setOnCancelClickListener(onCancelListener);
		cancelDialog.setOnKeepClickListener(onKeepListener);
		// First status fetch; onResume follows in the lifecycle and fetches again.
		refreshAutoMonthState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the last cancel task and the last status task are tracked; the info, video-list and
		// sign-up tasks run without a kept reference.
		if (cancelTask != null) {
			cancelTask.cancel(true);
		}
		if (autoMonthTask != null) {
			autoMonthTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the status on each return picks up renewal changes made while the page was
		// hidden.
		refreshAutoMonthState();
	}

	@SuppressLint("StaticFieldLeak")
	public void cancelAutoMonth() {
		// onPre shows loading, doProgress calls the cancel API off the UI thread, and onPost hides
		// loading and reports the outcome.
		cancelTask = new WorkAsyncTask2(this, true) {
			@Override
			public Object doProgress() throws Exception {
				return doCancelAutoMonth();
			}

			@Override
			public void onPost(boolean resultState, Object result) throws Exception {
				onCancelResult(resultState, (Boolean) result);
			}

			@Override
			public void onPre() throws Exception {
				YingShiBoughtNewActivity.this.showLoading();
			}

			@Override
			public void onError(Exception e) {
				// The exception text is logged and shown as a toast.
				String errmsg = e.toString();
				if (errmsg != null && errmsg.length() > 0) {
					Logger2.e("WorkAsyncTask", "errmsg==" + errmsg);
					Toast.makeText(BusinessConfig.getContext(), "" + errmsg, Toast.LENGTH_SHORT).show();
				}
			}

			protected void onCancelResult(boolean resultState, Boolean result) throws Exception {
				YingShiBoughtNewActivity.this.hideLoading();
				if (result != null && result) {
					Toast.makeText(BusinessConfig.getContext(), YingShiBoughtNewActivity.this.getResources().getString(R.string.buy_type_cancel_success),
							Toast.LENGTH_SHORT).show();
					// The flag is cleared locally so the switch is right even if the following
					// refresh is skipped because VipManager is unavailable; the dialog closes only
					// on success, so after a failure the user can retry from it.
					vipAutoActive = false;
					refreshAutoMonthState();
					if (cancelDialog != null && cancelDialog.isShowing()) {
						cancelDialog.dismiss();
					}
				} else {
					Logger2.e("WorkAsyncTask", "result null!:");
					Toast.makeText(YingShiBoughtNewActivity.this.getApplicationContext(), getResources().getString(R.string.buy_type_cancel_faile), Toast.LENGTH_SHORT).show();
				}
			}

			protected Boolean doCancelAutoMonth() throws Exception {
				boolean result = false;
				// With no valid record there is nothing to cancel, so the result is failure.
				// Success is any non-empty JSON response; null or an empty object counts as
				// failure.
				if (vipCycleBuy == null) {
					result = false;
				} else {
					JSONObject jObj = VipMTopDao.cancelContinueMonth(vipCycleBuy.getProductId(), vipCycleBuy.getSkuId());
					if (jObj != null && jObj.length() > 0) {
						result = true;
					}
				}
				return result;
			}
		};
		executeTask((WorkAsyncTask2) cancelTask);
	}

	//关闭体育连续订购
	@SuppressLint("StaticFieldLeak")
	public void cancelSportAutoMonth() {
		// Same flow as cancelAutoMonth but for the sport record, with its own messages and no
		// dialog to close.
		cancelTask = new WorkAsyncTask2(this, true) {
			@Override
			public Object doProgress() throws Exception {
				return doCancelSportAutoMonth();
			}

			@Override
			public void onPost(boolean resultState, Object result) throws Exception {
				onCancelSportResult(resultState, (Boolean) result);
			}

			@Override
			public void onPre() throws Exception {
				YingShiBoughtNewActivity.this.showLoading();
			}

			@Override
			public void onError(Exception e) {
				String errmsg = e.toString();
				if (errmsg != null && errmsg.length() > 0) {
					Logger2.e("WorkAsyncTask", "errmsg==" + errmsg);
					Toast.makeText(BusinessConfig.getContext(), "" + errmsg, Toast.LENGTH_SHORT).show();
				}
			}

			protected void onCancelSportResult(boolean resultState, Boolean result) throws Exception {
				YingShiBoughtNewActivity.this.hideLoading();
				if (result != null && result) {
					Toast.makeText(BusinessConfig.getContext(), YingShiBoughtNewActivity.this.getResources().getString(R.string.buy_type_cancel_success_pp),
							Toast.LENGTH_SHORT).show();
					// Both are cleared so that until the refresh lands, another click finds the
					// flag false and cannot repeat the cancel.
					sportCycleBuy = null; //重置控制
					sportAutoActive = false;
					refreshAutoMonthState();
				} else {
					Logger2.e("WorkAsyncTask", "result null!:");
					Toast.makeText(YingShiBoughtNewActivity.this.getApplicationContext(), getResources().getString(R.string.buy_type_cancel_faile_pp), Toast.LENGTH_SHORT).show();
				}
			}

			protected Boolean doCancelSportAutoMonth() throws Exception {
				boolean result = false;
				// A null record yields false, the same rule as the membership cancel.
				if (sportCycleBuy != null) {
					JSONObject jObj = VipMTopDao.cancelContinueMonth(sportCycleBuy.getProductId(), sportCycleBuy.getSkuId());
					if (jObj != null && jObj.length() > 0) {
						result = true;
					}
				}
				return result;
			}
		};
		executeTask((WorkAsyncTask2) cancelTask);
	}

	/**
	 * The group comes from the two activity flags. Not qualified and not joined gives "default",
	 * qualified and not joined gives "activity", and joined gives "Inactivity" whatever the other
	 * flag is, so the null branch is never reached.
	 */
	private void trackAutobuyClick(String type) {
		trackClick("Autobuy", "a2o4r.11364871", !satisfyActivityCondition && !joinedActivity ? "default" : (satisfyActivityCondition && !joinedActivity ? "activity" : (joinedActivity ? "Inactivity" : null)), type, null);
	}

	/**
	 * Member fields are filled only while the membership renewal is active, and the yt fields only
	 * when isLoginUT is true; otherwise the literal string "null" is sent. Exceptions are caught
	 * so tracking cannot break the dialog buttons.
	 */
	private void trackRetainClick(String buttonName) {
		try {
			Map<String, String> properties = new HashMap<>();
			properties.put("button_name", buttonName);
			boolean loginState = LoginManager.instance().isLoginUT();
			if (vipAutoActive) { // 关闭续费
				properties.put("member_name", LoginManager.instance().getLoginID());
				properties.put("member_login", String.valueOf(loginState));
			} else { // 开通续费，进购商品
				properties.put("member_name", "null");
				properties.put("member_login", "null");
			}

			if (loginState) {
				properties.put("yt_id", LoginManager.instance().getYoukuID());
				properties.put("yt_name", LoginManager.instance().getUserName());
			} else {
				properties.put("yt_id", "null");
				properties.put("yt_name", "null");
			}

			properties.put("ControlName", "retain_member_button");
			UtManager.getInstance().sendTbsEventFull("click_retain_member_button", getPageName(), properties, getTBSInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void loadCancelMonthInfo(final String productId, final String skuId) {
		new WorkAsyncTask2(this, true) {
			@Override
			public Object doProgress() throws Exception {
				return fetchCancelMonthInfo();
			}

			@Override
			public void onPost(boolean resultState, Object result) throws Exception {
				applyCancelMonthInfo(resultState, (VipCancelMonthBuyInfo) result);
			}

			protected VipCancelMonthBuyInfo fetchCancelMonthInfo() throws Exception {
				VipCancelMonthBuyInfo cancelMonthInfos = null;
				cancelMonthInfos = VipMTopDao.getCancelMonthInfo(productId, skuId);
				Logger2.d("WorkAsyncTask", "doprogress ----request server=");
				return cancelMonthInfos;
			}

			protected void applyCancelMonthInfo(boolean resultState, VipCancelMonthBuyInfo result) throws Exception {
				Logger2.d("WorkAsyncTask", "onPost resultState=" + resultState);
				if (cancelDialog != null && result != null) {
					String bimageUrl = result.getBackgroundImage();
					// An empty or missing URL leaves the dialog's current background.
					if (cancelDialog != null && bimageUrl != null && bimageUrl.length() > 0) {
						cancelDialog.setBackgroundImage(bimageUrl);
					}
					satisfyActivityCondition = result.getSatisfyActivityCondition();
					joinedActivity = result.getJoinedActivity();
				}
			}
		}.execute();
	}

	//从服务器中获取对应的商品的自动续费状态
	@SuppressLint("StaticFieldLeak")
	public void refreshAutoMonthState() {
		// When VipManager is unavailable nothing is fetched, and the fields and views keep their
		// current state.
		if (VipManager.getInstance().isAvailable()) {
			autoMonthTask = new WorkAsyncTask2(this) {
				@Override
				public Object doProgress() throws Exception {
					return fetchAutoMonthInfo();
				}

				@Override
				public void onPost(boolean resultState, Object result) throws Exception {
					applyAutoMonthInfo(resultState, (VipIsAutoMonthInfo) result);
				}

				@Override
				public void onPre() throws Exception {

				}

				@Override
				public void onError(Exception e) {
					String errmsg = e.toString();
					if (errmsg != null && errmsg.length() > 0) {
						Logger2.e("WorkAsyncTask", "errmsg==" + errmsg);
						Toast.makeText(BusinessConfig.getContext(), "" + errmsg, Toast.LENGTH_SHORT).show();
					}
				}

				protected void applyAutoMonthInfo(boolean resultState, VipIsAutoMonthInfo result) throws Exception {
					autoMonthInfo = result;
					if (result != null) { //如果续订过就
						vipCycleBuy = result.getValidAutoBuyInfo(); //有效的订单
						vipAutoActive = VipIsAutoMonthInfo.isAutoActive(vipCycleBuy); //这里已经是判断是否是活动的状态
						// Dialog content is loaded only for an active membership renewal, the only
						// case in which the switch opens the dialog.
						if (vipAutoActive) {
							loadCancelMonthInfo(vipCycleBuy.getProductId(), vipCycleBuy.getSkuId());
							loadCancelVideoList();
						}
						sportCycleBuy = result.getValidSportAutoBuyInfo();
						sportAutoActive = VipIsAutoMonthInfo.isAutoActive(sportCycleBuy);
						// Both views are redrawn whether or not the sport renewal is active.
						updateVipAutoBuyView();
						updateSportAutoBuyView();
						Logger2.i("WorkAsyncTask", "result if auto month:" + result);
					} else {
						// A failed fetch or parse is treated as no renewal at all: records are
						// dropped and both switches show the subscribe state.
						vipCycleBuy = null;
						sportCycleBuy = null;
						vipAutoActive = false;
						sportAutoActive = false;
						updateVipAutoBuyView();
						updateSportAutoBuyView();
						Logger2.e("WorkAsyncTask", "result if auto month is null!:");
					}
				}

				protected VipIsAutoMonthInfo fetchAutoMonthInfo() throws Exception {
					VipIsAutoMonthInfo result = null;
					// The response is turned back into text and parsed with fastjson into
					// VipIsAutoMonthInfo; a parse failure is logged and yields null, which
					// applyAutoMonthInfo handles as no renewal.
					JSONObject jObj = VipMTopDao.cancelContinueMonthAll();
					if (jObj == null) {
						result = null;
					} else {
						try {
							result = com.alibaba.fastjson.JSONObject.parseObject(jObj.toString(), VipIsAutoMonthInfo.class);
						} catch (Exception e) {
							result = null;
							Logger2.i("WorkAsyncTask", "result if auto month json parse error:" + jObj);
						}
					}
					return result;
				}
			};
			executeTask((WorkAsyncTask2) autoMonthTask);
		}
	}

	//根据情况更新页面
	private void updateVipAutoBuyView() {
		// The membership switch is always visible and only its label changes; the prompt shows
		// only while the renewal is active.
		vipSwitcher.setText(vipAutoActive ? "关闭酷喵会员自动续费" : "开通酷喵会员自动续费");
		vipPrompt.setVisibility(vipAutoActive ? View.VISIBLE : View.GONE);
		vipSwitcher.setVisibility(View.VISIBLE);
		// The prompt keeps only the part of the next renewal time before the first space, so a
		// value of the form date, space, time shows just the date. With no record or an empty
		// time, the previous text stays.
		if (vipPrompt != null && vipCycleBuy != null && !TextUtils.isEmpty(vipCycleBuy.getNextTime()) && vipCycleBuy.getNextTime().trim().split(" ") != null && vipCycleBuy.getNextTime().trim().split(" ").length > 0) {
			vipPrompt.setText("下次自动续费时间：" + vipCycleBuy.getNextTime().trim().split(" ")[0]);
		}
	}

	//体育pp
	private void updateSportAutoBuyView() {
		try {
			sportSwitcher.setText(sportAutoActive ? "关闭体育会员自动续费" : "开通体育会员自动续费");
			sportPrompt.setVisibility(sportAutoActive ? View.VISIBLE : View.GONE);
			// Unlike the membership switch, the sport switch is hidden when inactive, so it can
			// only cancel and never subscribe.
			sportSwitcher.setVisibility(sportAutoActive ? View.VISIBLE : View.GONE);
			if (sportPrompt != null && sportCycleBuy != null && !TextUtils.isEmpty(sportCycleBuy.getNextTime()) && sportCycleBuy.getNextTime().trim().split(" ") != null && sportCycleBuy.getNextTime().trim().split(" ").length > 0) {
				sportPrompt.setText("下次自动续费时间：" + sportCycleBuy.getNextTime().trim().split(" ")[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void loadCancelVideoList() {
		new WorkAsyncTask2(this, true) {
			@Override
			public Object doProgress() throws Exception {
				return fetchCancelVideoList();
			}

			@Override
			public void onPost(boolean resultState, Object result) throws Exception {
				applyCancelVideoList(resultState, (VipCancelMonthBuyVideoInfo) result);
			}

			protected VipCancelMonthBuyVideoInfo fetchCancelVideoList() throws Exception {
				JSONObject jObj = VipRequest.getCancelMonthBuyVideoInfo();
				VipCancelMonthBuyVideoInfo cancelMonthInfos = null;
				if (jObj != null) {
					try {
						cancelMonthInfos = new VipCancelMonthBuyVideoInfo();
						List<YingshiHomeTipCardInfo> list = new ArrayList<>();
						if (jObj != null) {
							// When subList is missing, the loop throws and the catch logs the
							// response. The partly filled object is still returned, and
							// applyCancelVideoList uses it only if it holds at least one entry.
							JSONArray subList = jObj.optJSONArray("subList");
							for (int item = 0; item < subList.length(); item++) {
								list.add(new YingshiHomeTipCardInfo(subList.optJSONObject(item)));
							}
							cancelMonthInfos.setSubList(list);
							cancelMonthInfos.setTitle(jObj.optString("title"));
						}
					} catch (Exception e) {
						Logger2.e("WorkAsyncTask", "doprogress ---- error reponse =" + jObj);
					}
				}
				Logger2.d("WorkAsyncTask", "doprogress ----reponse server=" + jObj);
				return cancelMonthInfos;
			}

			protected void applyCancelVideoList(boolean resultState, VipCancelMonthBuyVideoInfo result) throws Exception {
				Logger2.d("WorkAsyncTask", "onPost resultState=" + resultState);
				// An empty or missing list leaves the dialog's current videos and title.
				if (result != null && result.getSubList() != null && result.getSubList().size() > 0 && cancelDialog != null) {
					cancelDialog.setVideoList(result.getSubList());
					cancelDialog.setTitle(result.getTitle());
				}
			}
		}.execute();
	}

	@Override
	public String getPageName() {
		// Page name attached to every event this activity sends.
		return "My_Order";
	}

	/**
	 * Builds one UT event. Called from trackAutobuyClick with group "activity" and name "cancel",
	 * ControlName becomes "Autobuy_activity_cancel" and spm becomes
	 * "a2o4r.11364871.activity.cancel", because an empty modularSpm falls back to the name.
	 * Exceptions are caught so tracking cannot break the caller.
	 */
	private void trackClick(String pageName, String pageSpmUrl, String groupSpm2, String groupSpm, String modularSpm) {
		try {
			Map properties = new HashMap();
			properties.put("ControlName", pageName + "_" + groupSpm2 + "_" + groupSpm);
			properties.put("name", groupSpm);
			properties.put("spm", (new StringBuilder()).append(pageSpmUrl).append(".").append(groupSpm2).append(".")
					.append(TextUtils.isEmpty(modularSpm) ? groupSpm : modularSpm).toString());
			UtManager.getInstance().sendTbsEventFull(groupSpm, pageName, properties, getTBSInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getSpm() {
		return "a2o4r.8527602.0.0";
	}

	@Override
	public void onFragmentSelected(Fragment fragment) {
		super.onFragmentSelected(fragment);
		// Without login the page finishes for the login page, so its first tab is never shown.
		if (!LoginManager.instance().isLogin()) {
			return;
		}
		// Sends one exposure event for each tab type; other fragments send nothing.
		if (fragment != null) {
			if (fragment instanceof PurchasedVideoFragment) {
				new ScmHelper.Builder("exposure_myshow", getPageName(), "", getTBSInfo()).setSpmCnt("a2o4r.8527602.myshow.view").send();
			} else if (fragment instanceof MyOrderFragment) {
				new ScmHelper.Builder("exposure_myorder", getPageName(), "", getTBSInfo()).setSpmCnt("a2o4r.8527602.myorder.view").send();
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private void signCancelMonthActivity(final String productId, final String skuId) {
		new WorkAsyncTask2(this, true) {
			@Override
			public Object doProgress() throws Exception {
				return fetchActivitySign();
			}

			@Override
			public void onPost(boolean resultState, Object result) throws Exception {
				applyActivitySign(resultState, (VipCancelMonthBuyActivitySign) result);
			}

			protected VipCancelMonthBuyActivitySign fetchActivitySign() throws Exception {
				VipCancelMonthBuyActivitySign mAdviseInfos = null;
				mAdviseInfos = VipMTopDao.getCancelMonthActivitySign(productId, skuId); //维持会员
				Logger2.d("WorkAsyncTask", "doprogress ----request server=:" + mAdviseInfos);
				return mAdviseInfos;
			}

			protected void applyActivitySign(boolean resultState, VipCancelMonthBuyActivitySign result) throws Exception {
				Logger2.d("WorkAsyncTask", "onPost resultState=" + resultState);
				if (result != null && result.getSuccess()) {
					if (!TextUtils.isEmpty(result.getPrompt())) {
						Toast.makeText(BusinessConfig.getContext(), result.getPrompt(), 0).show();
						refreshAutoMonthState();
					}
				}
			}
		}.execute();
	}
}
