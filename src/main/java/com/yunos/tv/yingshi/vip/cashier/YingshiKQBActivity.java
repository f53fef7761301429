/*
 * Shows the coupons in a single vertical list. The adapter labels each coupon by its name and
 * opens the coupon's QR-code buy on click. A task fetches the bag on each create and hands the
 * coupons to the adapter, so the list stays empty until the task posts.
 */
package com.yunos.tv.yingshi.vip.cashier;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.yingshi.vip.Helper.VipJumpHelper;
import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.activity.VipBaseActivity;
import com.yunos.tv.yingshi.vip.cashier.entity.YingshiKQB;
import com.yunos.tv.yingshi.vip.fragment.VipTabFragment;

/**
 * The user's card and coupon bag (VipMTopDao.getMyKQB): clicking a coupon opens the QR-code buy
 * of its order with the coupon.
 */
public class YingshiKQBActivity extends VipBaseActivity {
    /**
     * Built as a field, so it exists before onCreate sets it on the RecyclerView; its items start
     * empty.
     */
    private final VipTabFragment.TextAdapter<YingshiKQB.Coupon> adapter = new VipTabFragment.TextAdapter<YingshiKQB.Coupon>() {
        @Override
        public CharSequence getText(YingshiKQB.Coupon item) {
            return item.name;
        }

        @Override
        public void onItemClick(YingshiKQB.Coupon item) {
            // The coupon supplies the order id and product keys for the jump, and getTBSInfo adds
            // this page's info.
            VipJumpHelper.startCouponQrCodeActivity(YingshiKQBActivity.this, item.orderId, item.productKeys, getTBSInfo());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setContentView(list);
        // Runs on every create, recreates included, since nothing is saved in the instance state.
        executeTask(new WorkAsyncTask2<YingshiKQB>(this) {
            @Override
            public YingshiKQB doProgress() throws Exception {
                return VipMTopDao.getMyKQB();
            }

            @Override
            public void onPost(boolean success, YingshiKQB result) {
                // A null result or a null coupon list clears the list, because setItems turns null
                // into an empty list; notifyDataSetChanged then redraws, which setItems doesn't do
                // itself.
                adapter.setItems(result != null ? result.coupons : null);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public String getPageName() {
        return "YingshiKQB";
    }
}
