/*
 * Holds a product whose pay entries come either from the constructor's node data or, when loaded,
 * from a charge-info request, and takes up to two session ids from their buy links. isLocalData or
 * the load callable fills sessionId, and a second list entry fills session_id2. The query callable
 * then looks up the purchase for each non-empty id and keeps the better-scored result. Both
 * fragments receive this object as the serialized "content" argument.
 */
package com.yunos.tv.yingshi.vip.cashier.model;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.yingshi.vip.Helper.ApiHelper;
import com.yunos.tv.yingshi.vip.Helper.ProductHelper;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.cashier.entity.ChargePayInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.OrderPurchase;
import com.yunos.tv.yingshi.vip.cashier.fragment.CashierSuccessFragment;
import com.yunos.tv.yingshi.vip.cashier.fragment.SportQrcodeBuyFragment;
import com.yunos.tv.yingshi.vip.util.LogUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 走pp收银台的商品的一些相关信息
 */
public class PPCashierProductInfo extends BaseProduct{

	/**
	 * Session id from the second pay entry's buy link; it stays null until isLocalData finds one,
	 * and is then queried alongside sessionId.
	 */
	private String session_id2 = null;

	public PPCashierProductInfo(String nodeData) {
		super(nodeData);
		// Only a list of exactly two is trimmed, and null entries are skipped. If both entries
		// have buyType 2, nothing is removed. Example: buyTypes [1, 2] leave only the buyType-2
		// entry.
		if (this.payInfoList!=null&&this.payInfoList.size() == 2) {
            // drop the first entry whose buyType is not 2
            int removeIndex = -1;
            for (int i = 0; i < this.payInfoList.size(); i++) {
                 if (this.payInfoList.get(i) != null && this.payInfoList.get(i).buyType != 2) {
                	 removeIndex = i;
                     break;
                 }
            }
            if (removeIndex >= 0) {
                this.payInfoList.remove(removeIndex);
            }
        }
	}

	@Override
	public Fragment getShowFragment() {
		Fragment fragment = new SportQrcodeBuyFragment();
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
		return null;//不需要判断是否购买过了
	}

	@Override
	public Callable<ProductHelper.ProductModel> getProductLoadCallable() {
		return new Callable(){

			@Override
			public ProductHelper.ProductModel call() throws Exception {
				// Replaces payInfo with the fetched charge info, whose orderSeq becomes sessionId
				// for later result queries; the callable returns this same product as the model.
				payInfo = generatePPNetWorkInfo(VipMTopDao.getPpChargeInfo());
				if(payInfo instanceof PPNetChargeInfo){
					sessionId = ((PPNetChargeInfo) payInfo).orderSeq;
				}

				return PPCashierProductInfo.this;
			}
		};
	}

	@Override
	public Boolean isLocalData() {
		// Returns true when the pay list's first entry or payInfo is present, after reading the
		// session_id query parameter from the matching buy link; false leaves both ids untouched.
		// Example: a link ending "?session_id=abc" sets sessionId to "abc".
		Boolean result = false;
		if (this.payInfoList != null && !this.payInfoList.isEmpty() && this.payInfoList.get(0) != null) {
			Uri uri = Uri.parse(this.payInfoList.get(0).buyLink);//获取订单号
			this.sessionId = uri.getQueryParameter("session_id");
			if(this.payInfoList.size() > 1 && this.payInfoList.get(1) != null){
				if(this.payInfoList.get(1).buyLink != null) {
					uri = Uri.parse(this.payInfoList.get(1).buyLink);
					this.session_id2= uri.getQueryParameter("session_id");
				}
			}

            if (this.payInfoList.size() == 2 && this.payInfoList.get(1) != null) {
            	if(this.payInfoList.get(1).buyLink != null) {
            		uri = Uri.parse(this.payInfoList.get(1).buyLink);
	                this.session_id2= uri.getQueryParameter("session_id");
            	}
            }

			result = true;
		}else if(payInfo != null){
			Uri uri = Uri.parse(this.payInfo.buyLink);//获取订单号
			this.sessionId = uri.getQueryParameter("session_id");
			result = true;
		}

		return result;
	}

	/**
	 * Charge info built from the network response, carrying the order sequence that is used as the
	 * session id.
	 */
	class PPNetChargeInfo extends ChargePayInfo{

		String orderSeq;

	}

	/**
	 * Maps properties.targetUrl to buyLink, and properties.attachments orderSeq and
	 * backgroundImageUri to orderSeq and bgUrl. It also fixes type to 2 and buyType to 1.
	 */
	ChargePayInfo generatePPNetWorkInfo(JSONObject jsonObject){
		ChargePayInfo chargePayInfo = new PPNetChargeInfo();
		JSONObject propertiesObj = jsonObject.optJSONObject("properties");
		if(propertiesObj!=null) {
			chargePayInfo.buyLink = propertiesObj.optString("targetUrl");
		}
		JSONObject attachmentsObj = propertiesObj.optJSONObject("attachments");
		((PPNetChargeInfo)chargePayInfo).orderSeq = attachmentsObj.optString("orderSeq");
		chargePayInfo.type = 2;
		chargePayInfo.buyType = 1;
		chargePayInfo.bgUrl = attachmentsObj.optString("backgroundImageUri");
		return chargePayInfo;
	}

	@Override
	public Callable<OrderPurchase> getQueryCallable(){
		return new Callable(){

			@Override
			public OrderPurchase call() throws Exception {
				return doQueryPayResult();
			}

			public OrderPurchase doQueryPayResult()
            {
                LogUtil.d("PPCASHIERPRODCUT", "doQueryPayResult sessionId = " + sessionId);
                OrderPurchase result = null;
                try
                {
                    // Each non-empty id is queried separately. On a tie the sessionId result wins,
                    // because the comparison below is strict. An exception from either query makes
                    // the whole result null.
                    if (!TextUtils.isEmpty(sessionId)) {
                        result = VipMTopDao.getOrderPurchase(ApiHelper.RequestParams2.isUnsupportedLicense(channel), sessionId);
                    }
                    OrderPurchase result1 = null;
                    if (!TextUtils.isEmpty(session_id2))
                    {
                        result1 = VipMTopDao.getOrderPurchase(ApiHelper.RequestParams2.isUnsupportedLicense(channel), session_id2);
                    }
                    Log.i("lanwq", "sessionId:" + sessionId);
                    Log.i("lanwq", "session_id2:" + session_id2);
                    if (getResultScore(result) < getResultScore(result1))
                    {
                        result = result1;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
		};
	}

	/**
	 * Ranks a query result: null scores 0 and neither flag scores 1. isFinish alone scores 6,
	 * while orderCreated scores 4 whether or not isFinish is set, because its assignment comes
	 * second and overwrites the 5.
	 */
	private int getResultScore(OrderPurchase paramOrderPurchase)
	{
		int i = 0;
		if (paramOrderPurchase != null) {

			if (paramOrderPurchase.isFinish) {
				i = 5;
			}
			if (paramOrderPurchase.orderCreated) {
				i = 3;
			}
			i++;
		}
		return i;
	}

}
