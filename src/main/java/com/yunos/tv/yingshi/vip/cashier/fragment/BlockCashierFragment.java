package com.yunos.tv.yingshi.vip.cashier.fragment;

import com.yunos.tv.yingshi.vip.cashier.entity.BlocksBean;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;

import java.util.List;

/**
 * The cashier desk of a single product block: the first block of the first order.
 */
public class BlockCashierFragment extends AbstractCashierFragment {
    @Override
    protected CharSequence getBuyButtonText() {
        return "立即开通";
    }

    @Override
    public BlocksBean createBlocksBean(CashierProductInfo productInfo) {
        List<BlocksBean> blocks = firstOrderBlocks(productInfo);
        return blocks != null && !blocks.isEmpty() ? blocks.get(0) : null;
    }

    /** The blocks of the desk's first order, or null. */
    static List<BlocksBean> firstOrderBlocks(CashierProductInfo productInfo) {
        if (productInfo.cashierDeskInfo == null || productInfo.cashierDeskInfo.getOrders() == null
                || productInfo.cashierDeskInfo.getOrders().isEmpty() || productInfo.cashierDeskInfo.getOrders().get(0) == null) {
            return null;
        }
        return productInfo.cashierDeskInfo.getOrders().get(0).getBlocks();
    }
}
