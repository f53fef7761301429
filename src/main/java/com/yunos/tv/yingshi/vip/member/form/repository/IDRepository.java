package com.yunos.tv.yingshi.vip.member.form.repository;

import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;

/**
 * The member's card (its identity), shown on the profile page.
 */
public class IDRepository extends BaseRepository<Object> {
    @Override
    protected Object load() throws Exception {
        return VipMTopDao.getMemberCardInfo();
    }
}
