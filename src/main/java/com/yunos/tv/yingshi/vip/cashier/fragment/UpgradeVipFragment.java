/*
 * Supplies the upgrade cashier panel: a fixed buy-button label and, as its block, the first block
 * of the desk's first upgrade order.
 */
package com.yunos.tv.yingshi.vip.cashier.fragment;

import com.yunos.tv.yingshi.vip.cashier.entity.BlocksBean;
import com.yunos.tv.yingshi.vip.cashier.entity.CashierDeskInfo;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;

/**
 * 升级视频会员
 */

public class UpgradeVipFragment extends AbstractCashierFragment {
    @Override
    protected CharSequence getBuyButtonText() {
        return "购买酷喵";
    }

    @Override
    public BlocksBean createBlocksBean(CashierProductInfo productInfo) {
        CashierDeskInfo.UpgradeBean upgradeBean = productInfo.cashierDeskInfo.getUpgrade();
        BlocksBean blocksBean = null;
        // Upgrade orders are not checked for emptiness here. Returns null when the first order is
        // null or has no blocks.
        if (upgradeBean.getOrders().get(0) != null && upgradeBean.getOrders().get(0).getBlocks() != null && upgradeBean.getOrders().get(0).getBlocks().size() > 0) {
            blocksBean = upgradeBean.getOrders().get(0).getBlocks().get(0);
        }
        return blocksBean;
    }
}
