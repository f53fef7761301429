package com.yunos.tv.yingshi.vip.member.fragment;

/**
 * The welfare page's tab of the user's VIP coupons.
 */
public class VipCouponFragment extends CouponFragment {
    public VipCouponFragment() {
        super("会员券", "vip");
    }
}
