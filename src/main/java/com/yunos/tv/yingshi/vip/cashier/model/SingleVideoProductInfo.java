/*
 * Holds a single-video product whose data all comes from the constructor's node data, with
 * sessionId taken from the session_id parameter of payInfo's buy link. The check callable asks the
 * server whether the logged-in user already bought the show, and the price getters format
 * payInfo's prices. No network load callable is supplied.
 */
package com.yunos.tv.yingshi.vip.cashier.model;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.cashier.entity.Purchase;
import com.yunos.tv.yingshi.vip.cashier.fragment.CashierSuccessFragment;
import com.yunos.tv.yingshi.vip.cashier.fragment.SingleVideoShowFragment;
import com.yunos.tv.yingshi.vip.util.LogUtil;
import com.yunos.tv.common.utils.PriceUtil;

import java.util.concurrent.Callable;

/**
 * 走tbo单点的商品的一些相关信息
 */
public class SingleVideoProductInfo extends BaseProduct{

	public SingleVideoProductInfo(String nodeData) {
		super(nodeData);
		if(payInfo != null && !TextUtils.isEmpty(payInfo.buyLink)) {
			Uri uri = Uri.parse(this.payInfo.buyLink);//获取订单号
			this.sessionId = uri.getQueryParameter("session_id");
		}
	}

	@Override
	public Fragment getShowFragment() {
		Fragment fragment = new SingleVideoShowFragment();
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


			// Returns false without a query when the user is not logged in or payInfo has no
			// showId. Otherwise it is true only if the purchase status query reports isPurchased.
			public Boolean checkPurchased() throws Exception {
		        boolean isPurchased = false;
		        if (LoginManager.instance().isLogin()) {
		          if ((payInfo != null) && (!TextUtils.isEmpty(payInfo.showId))) {
		            Purchase results = VipMTopDao.queryPurchaseStatus(channel, "" + payInfo.showId);
		            if ((results != null) && (results.isPurchased)) {
		            	isPurchased = true;
		            }
		          } else {
		        	  LogUtil.d("BaseProduct", "isPurchased mVideoId null");
		          }
		        }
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
	 * Picks the first non-zero price in the order vipPrice, discountPrice, vodPrice. Example:
	 * vipPrice 0 and discountPrice 1500 format "1500". Returns an empty string when payInfo is
	 * null or all three prices are zero.
	 */
	public String getVipPrice(){
		if(this.payInfo != null){
			if(this.payInfo.vipPrice != 0) {
				return PriceUtil.formatPrice(""+this.payInfo.vipPrice);
			}else if(this.payInfo.discountPrice != 0) {
				return PriceUtil.formatPrice(""+this.payInfo.discountPrice);
			}else if(this.payInfo.vodPrice != 0){
				return PriceUtil.formatPrice(""+this.payInfo.vodPrice);
			}
		}
		return "";
	}
	
	/**
	 * Unlike getVipPrice there is no fallback: a zero vipPrice or vodPrice is still formatted.
	 */
	public String getScanPrice(boolean isVip){
		if(this.payInfo != null){
			return isVip ?PriceUtil.formatPrice(""+this.payInfo.vipPrice) : PriceUtil.formatPrice(""+this.payInfo.vodPrice);
		}
		return "";
	}
	
	public String getVodPrice(){
		if(this.payInfo != null){
			return PriceUtil.formatPrice(""+this.payInfo.vodPrice);
		}
		return "";
	}
}
