package com.zalmefen.ad.device.vip;

import android.text.TextUtils;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;
import com.zalmefen.ad.pojo.VipTips;

/**
 * The VIP offer of a video ad: the text beside the countdown (the ad's own, or the app's default
 * offer) and the url that buying VIP opens.
 */
public class VipTipsFormatter {

    public static String format(TextView view, VipTips vipTips) {
        if (vipTips != null && !TextUtils.isEmpty(vipTips.text)) {
            return vipTips.text;
        }
        return view.getResources().getString(R.string.xadsdk_vip_tips_default);
    }

    public static String format(VipTips vipTips) {
        return vipTips != null ? vipTips.url : null;
    }
}
