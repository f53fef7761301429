/*
 * Tab listing the user's orders as text lines; on activity creation it asks for the first page and
 * hands the order list to loadItems.
 */
package com.yunos.tv.yingshi.vip.member.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.adapter.BaseAdapter;
import com.yunos.tv.yingshi.vip.cashier.entity.UserOrderInfo;
import com.yunos.tv.yingshi.vip.cashier.entity.UserOrderInfoList;
import com.yunos.tv.yingshi.vip.fragment.VipTabFragment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The bought page's tab of the user's orders (VipMTopDao.getUserOrderList): each order's product
 * and the amount paid.
 */
public class MyOrderFragment extends VipTabFragment {
    /**
     * One request of this size is made, so orders past the first 50 are not fetched.
     */
    private static final int PAGE_SIZE = 50;

    public MyOrderFragment() {
        title = "我的订单";
    }

    @Override
    public BaseAdapter createAdapter() {
        return new TextAdapter<UserOrderInfo>() {
            @Override
            public CharSequence getText(UserOrderInfo item) {
                // The row is the product name, two spaces, then the paid amount with 元 appended as
                // is, with no price formatting.
                return item.productName + "  " + item.payAmount + "元";
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadItems(new Callable<List>() {
            @Override
            public List call() throws Exception {
                UserOrderInfoList orders = VipMTopDao.getUserOrderList(1, PAGE_SIZE);
                // A null response yields null rather than an empty list, so loadItems receives
                // null in that case.
                return orders != null ? orders.result : null;
            }
        });
    }
}
