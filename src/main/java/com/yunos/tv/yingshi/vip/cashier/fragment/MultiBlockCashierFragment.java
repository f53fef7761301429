package com.yunos.tv.yingshi.vip.cashier.fragment;

import com.yunos.tv.yingshi.vip.cashier.entity.BlocksBean;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;

/**
 * The cashier desk whose first order has a top block: that block leads, the other blocks stay on the default page.
 */
public class MultiBlockCashierFragment extends AbstractCashierFragment {
    @Override
    protected CharSequence getBuyButtonText() {
        return "立即开通";
    }

    @Override
    public BlocksBean createBlocksBean(CashierProductInfo productInfo) {
        if (productInfo.cashierDeskInfo == null || productInfo.cashierDeskInfo.getOrders() == null
                || productInfo.cashierDeskInfo.getOrders().isEmpty() || productInfo.cashierDeskInfo.getOrders().get(0) == null
                || productInfo.cashierDeskInfo.getOrders().get(0).getBlocks() == null) {
            return null;
        }
        for (BlocksBean block : productInfo.cashierDeskInfo.getOrders().get(0).getBlocks()) {
            if (block != null && block.getProduct() != null && block.getProduct().isTop()) {
                return block;
            }
        }
        return null;
    }
}
