package com.yunos.tv.yingshi.vip.member.fragment;

/**
 * The welfare page's tab of the user's sports coupons.
 */
public class SportCouponFragment extends CouponFragment {
    public SportCouponFragment() {
        super("体育券", "sport");
    }
}
