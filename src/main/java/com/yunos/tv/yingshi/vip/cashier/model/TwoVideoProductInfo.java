/*
 * Holds a product shown in the VIP single-video buy fragment, taking sessionId from payInfo's buy
 * link at construction. Its check callable reports not purchased, and no load callable is offered.
 * The scan price is read from whichever pay entry the caller passes, not from payInfo.
 */
package com.yunos.tv.yingshi.vip.cashier.model;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.fragment.CashierSuccessFragment;
import com.yunos.tv.yingshi.vip.cashier.fragment.VipSingleVideoBuyFragment;
import com.yunos.tv.common.utils.PriceUtil;

import java.util.concurrent.Callable;

public class TwoVideoProductInfo extends BaseProduct{

	public TwoVideoProductInfo(String nodeData) {
		super(nodeData);
		if(payInfo != null && !TextUtils.isEmpty(payInfo.buyLink)) {
			Uri uri = Uri.parse(this.payInfo.buyLink);
			this.sessionId = uri.getQueryParameter("session_id");
		}
	}

	@Override
	public Fragment getShowFragment() {
		Fragment fragment = new VipSingleVideoBuyFragment();
		Bundle arg = new Bundle();
		arg.putSerializable("content",this);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public Fragment getSuccessFragment() {
		Fragment fragment = new CashierSuccessFragment();
		Bundle arg = new Bundle();
		arg.putSerializable("content",this);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public Callable<Boolean> getCheckCallable() {
		return new Callable(){

			@Override
			public Boolean call() throws Exception {
				return checkPurchased();
			}


			// Always answers false, with no query.
			public Boolean checkPurchased() throws Exception {
		        boolean isPurchased = false;
		        return isPurchased;
		      }
			
		};
	}

	@Override
	public Callable<ProductHelper.ProductModel> getProductLoadCallable() {
		return null;
	}

	@Override
	public Boolean isLocalData() {
		return true;
	}
	
	/**
	 * Formats vipPrice for VIP users and vodPrice otherwise; a null chargePayInfo yields an empty
	 * string.
	 */
	public String getScanPrice(boolean isVip,ChargePayInfo chargePayInfo){
		if(chargePayInfo != null){
			return isVip ?PriceUtil.formatPrice(""+chargePayInfo.vipPrice) : PriceUtil.formatPrice(""+chargePayInfo.vodPrice);
		}
		return "";
	}
}
