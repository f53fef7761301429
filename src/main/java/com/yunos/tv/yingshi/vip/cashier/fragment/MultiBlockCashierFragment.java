package com.yunos.tv.yingshi.vip.cashier.fragment;

import com.yunos.tv.yingshi.vip.cashier.entity.BlocksBean;
import com.yunos.tv.yingshi.vip.cashier.model.CashierProductInfo;

import java.util.List;

/**
 * The cashier desk whose first order has a top block: that block leads, the other blocks stay on
 * the default page.
 */
public class MultiBlockCashierFragment extends BlockCashierFragment {
    @Override
    public BlocksBean createBlocksBean(CashierProductInfo productInfo) {
        List<BlocksBean> blocks = firstOrderBlocks(productInfo);
        if (blocks != null) {
            for (BlocksBean block : blocks) {
                if (block != null && block.getProduct() != null && block.getProduct().isTop()) {
                    return block;
                }
            }
        }
        return null;
    }
}
