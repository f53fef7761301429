package com.yunos.tv.yingshi.vip.member.fragment;

/**
 * The welfare page's tab of the user's film tickets.
 */
public class VideoCouponFragment extends CouponFragment {
    public VideoCouponFragment() {
        super("观影券", "video");
    }
}
