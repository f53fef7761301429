/*
 * Picks one offer from the server's list at each load, keeping per-id show counts in memory that
 * registerShow raises and load reads to prefer the least-shown offer.
 */
package com.yunos.tv.yingshi.vip.member.form.repository;

import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.cashier.entity.CashierStayEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The offer shown to a user leaving the cashier: of the server's offers, the one shown the
 * fewest times so far (registerShow counts a show).
 */
public class ToStayRepository extends BaseRepository<CashierStayEntity.MtItemListBean> {
    private final Map<String, Integer> shows = new HashMap<String, Integer>();

    @Override
    protected Object load() throws Exception {
        CashierStayEntity entity = VipMTopDao.getCashierStay();
        List<CashierStayEntity.MtItemListBean> items = entity != null ? entity.getMtItemList() : null;
        CashierStayEntity.MtItemListBean chosen = null;
        if (items != null) {
            for (CashierStayEntity.MtItemListBean item : items) {
                // Strict less-than keeps the earlier item on a tie: with counts a=2, b=0, c=0 in
                // that order, b is picked; null items are skipped.
                if (item != null && (chosen == null || showsOf(item.getId()) < showsOf(chosen.getId()))) {
                    chosen = item;
                }
            }
        }
        // Null when the response or its list is missing or holds no non-null item.
        return chosen;
    }

    private synchronized int showsOf(String id) {
        Integer count = shows.get(id);
        return count != null ? count : 0;
    }

    public synchronized void registerShow(String id) {
        shows.put(id, showsOf(id) + 1);
    }
}
