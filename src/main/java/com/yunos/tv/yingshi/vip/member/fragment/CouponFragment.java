/*
 * Base for the welfare page's coupon tabs: each subclass passes its title and a type string, and
 * on activity creation the tab fetches one page of the user's welfares and keeps only those whose
 * type matches.
 */
package com.yunos.tv.yingshi.vip.member.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.adapter.BaseAdapter;
import com.yunos.tv.yingshi.vip.cashier.entity.VipMyWelfareInfo;
import com.yunos.tv.yingshi.vip.fragment.VipTabFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A tab of the welfare page: the welfares the user has taken (VipMTopDao.getMyWelfareList) of
 * this tab's kind.
 */
public abstract class CouponFragment extends VipTabFragment {
    /**
     * Only the first page of this size is asked for, so matching welfares beyond it are not
     * listed.
     */
    private static final int PAGE_SIZE = 50;
    private final String type;

    protected CouponFragment(String title, String type) {
        this.title = title;
        this.type = type;
    }

    @Override
    public BaseAdapter createAdapter() {
        return new TextAdapter<VipMyWelfareInfo>() {
            @Override
            public CharSequence getText(VipMyWelfareInfo item) {
                return item.name;
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadItems(new Callable<List>() {
            @Override
            public List call() throws Exception {
                List<VipMyWelfareInfo> mine = new ArrayList<VipMyWelfareInfo>();
                List<VipMyWelfareInfo> all = VipMTopDao.getMyWelfareList(1, PAGE_SIZE);
                if (all != null) {
                    for (VipMyWelfareInfo info : all) {
                        // Calling equals on the tab's type means a welfare with a null type does
                        // not throw; it is just left out.
                        if (type.equals(info.type)) {
                            mine.add(info);
                        }
                    }
                }
                // An empty list, never null, when nothing matches or the request returned null.
                return mine;
            }
        });
    }
}
