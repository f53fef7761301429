/*
 * Supplies VipTabActivity with a layout and four coupon tab fragments, and sends tracking events
 * for them. On creation it checks login: without it, it opens the login page and finishes; with
 * it, it records a click and an exposure for the first tab. Each later tab selection records the
 * same pair of events for that tab through trackControl. trackControl builds each event's control
 * name and spm from the page name and getSpmPrefix.
 */
package com.yunos.tv.yingshi.vip.member;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.vip.activity.VipTabActivity;
import com.yunos.tv.yingshi.vip.fragment.VipTabFragment;
import com.yunos.tv.yingshi.vip.member.fragment.PayCouponFragment;
import com.yunos.tv.yingshi.vip.member.fragment.SportCouponFragment;
import com.yunos.tv.yingshi.vip.member.fragment.VideoCouponFragment;
import com.yunos.tv.yingshi.vip.member.fragment.VipCouponFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class VipMyWelfareActivityNew extends VipTabActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_vip_tab_auto_vip;
	}

	@Override
	protected ArrayList<Fragment> getFragments() {
		// The array order sets the tab order, so VipCouponFragment is the first tab, the one whose
		// events onCreate sends directly.
		ArrayList<Fragment> fragments = new ArrayList<>(Arrays.asList(new VipTabFragment[]{
				new VipCouponFragment(),
				new VideoCouponFragment(),
				new PayCouponFragment(),
				new SportCouponFragment()
		}));
		return fragments;
	}

	@Override
	public void onFragmentSelected(Fragment fragment) {
		super.onFragmentSelected(fragment);
		// Without login the page finishes for the login page, so its first tab is never shown.
		if (!LoginManager.instance().isLogin()) {
			return;
		}
		// Each tab sends two events; the VIP branch sends click before exposure, while the other
		// branches send exposure first.
		if (fragment instanceof VipCouponFragment) {
			trackControl("vipcoupon", "click", null, "vipcoupon");
			trackControl("vipcoupon", "exposure", null, "vipcoupon");
		} else if (fragment instanceof VideoCouponFragment) {
			trackControl("videocoupon", "exposure", null, "videocoupon");
			trackControl("videocoupon", "click", null, "videocoupon");
		} else if (fragment instanceof PayCouponFragment) {
			trackControl("paycoupon", "exposure", null, "paycoupon");
			trackControl("paycoupon", "click", null, "paycoupon");
		} else if (fragment instanceof SportCouponFragment) {
			trackControl("sportcoupon", "exposure", null, "sportcoupon");
			trackControl("sportcoupon", "click", null, "sportcoupon");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without login, the login page opens and this activity finishes. Called from the UI
		// thread, runOnUiThread runs finish() at once. It then returns, so the tracking below
		// does not fire.
		if(!LoginManager.instance().isLogin()) {
			LoginManager.instance().checkAndJump(this, getPageName());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
			return;
		}

		trackControl("vipcoupon", "click", null, "vipcoupon");
		trackControl("vipcoupon", "exposure", null, "vipcoupon");
	}

	private String getSpmPrefix() {
		return "a2o4r" + "." + "8527597";
	}

	@Override
	public String getPageSpm() {
		// The page spm is the prefix followed by ".0.0".
		return getSpmPrefix() + "." + "0" + "." + "0";
	}

	@Override
	public String getPageName() {
		return super.getPageName();
	}

	private void trackControl(String clickValue, String eventName, String spmC, String name) {
		if (TextUtils.isEmpty(name)) {
			getPageName();
		}
		// Any exception while building or sending the event is only printed, so a tracking failure
		// does not interrupt creation or tab selection.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ControlName", getPageName() + "_" + clickValue + "_" + eventName);
			map.put("name", eventName);
			// With clickValue "paycoupon", eventName "exposure" and a null spmC, the spm is the
			// prefix plus ".paycoupon.exposure".
			map.put("spm", getSpmPrefix() + "." + clickValue + "." + (TextUtils.isEmpty(spmC) ? eventName : spmC));
			UtManager.getInstance().sendTbsEventFull(eventName, getPageName(), map, getTBSInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
