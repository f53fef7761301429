package com.yunos.tv.yingshi.vip.base;

import com.yunos.tv.yingshi.vip.fragment.VipFragment;

/**
 * A page of a tab activity: its tab's title.
 */
public class VipBaseFragment extends VipFragment {
    public String title = "";
}
