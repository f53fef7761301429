package com.yunos.tv.yingshi.vip.member.fragment;

/**
 * The welfare page's tab of the user's payment coupons.
 */
public class PayCouponFragment extends CouponFragment {
    public PayCouponFragment() {
        super("购物券", "pay");
    }
}
