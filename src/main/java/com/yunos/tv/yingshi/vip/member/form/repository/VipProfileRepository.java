/*
 * Loads the member profile on the shared background executor; a null answer or a thrown request
 * reaches the listeners as null.
 */
package com.yunos.tv.yingshi.vip.member.form.repository;

import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.cashier.entity.VipProfileInfo;

/**
 * The member's profile (VipProfileInfo).
 */
public class VipProfileRepository extends BaseRepository<VipProfileInfo> {
    @Override
    protected Object load() throws Exception {
        return VipMTopDao.getVipProfile();
    }
}
